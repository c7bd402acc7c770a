/*
 * Exercises SchemaVersion's registry operations against each database type, using the servers and
 * logins from Databases. Registries are dropped before every test, so each one starts without a
 * registry table. The assertions show the expected behaviour: component ids, owners and namespaces
 * given in lower case or with spaces are stored and matched in upper case, lookups by component
 * are scoped by the namespace set with setMRCNamespace, and status moves through LOADING, LOADED,
 * UPGRADING, UPGRADED, VALID and INVALID.
 */
package oracle.ias.version;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SchemaVersionTest
{
  @BeforeEach
  void dropRegistries() throws Exception
  {
    Databases.dropRegistries();
  }

  /**
   * Reads mr_name directly through sver's own connection and registry view; the test fails if no
   * row matches, and the value is trimmed so padding in a fixed-width column does not affect the
   * comparison.
   */
  private static String mrName( SchemaVersion sver, String comp_id, String mrc_name )
    throws SQLException
  {
    try (Statement stmt = sver.m_conn.createStatement();
         ResultSet rset = stmt.executeQuery( "SELECT mr_name FROM " + sver.getRegistryViewName() +
           " WHERE comp_id='" + comp_id + "' AND mrc_name='" + mrc_name + "'" ))
    {
      assertTrue( rset.next() );
      return (rset.getString( 1 ).trim());
    }
  }

  /**
   * Every type except PostgreSQL and HSQL Database Engine gets the MariaDB login from
   * Databases.login.
   */
  @ParameterizedTest
  @ValueSource(strings = { "PostgreSQL", "MySQL", "HSQL Database Engine", "Oracle",
                           "Microsoft SQL Server", "SQL Server", "DB2" })
  void registryJobs( String database_type ) throws Exception
  {
    SchemaVersion sver = Databases.connect( database_type );
    assertFalse( sver.registryTableExists() );
    sver.createRegistryTable();
    assertTrue( sver.registryTableExists() );

    // The namespace is padded and lower case, yet hasRegistryEntry("MDS") finds the entry created
    // under dev. The test therefore expects the namespace to be trimmed and upper-cased.
    sver.setMRCNamespace( " dev " );
    sver.createRegistryEntry( "mds", "Metadata Services", "dev", "MDS", "MDS",
                              "dev_mds", "11.1.1.1.0", "VALID" );
    // Null mr_name, mr_type, version and status are accepted when an entry is created.
    sver.createRegistryEntry( "SOAINFRA", "SOA Infrastructure", "DEV", null, null,
                              "DEV_SOAINFRA", null, null );
    assertTrue( sver.hasRegistryEntry( "MDS" ) );
    assertFalse( sver.hasRegistryEntry( "MDS", "PROD" ) );

    // Both the id and the owner are given in lower case; the next assertions expect SOAINFRA to
    // match and the owner to be stored as DEV_SOA.
    sver.setComponentLoading( "soainfra", "dev_soa" );
    assertEquals( "LOADING", sver.getStatusFromRegistry( "SOAINFRA" ) );
    assertEquals( "DEV_SOA", sver.getOwnerFromRegistry( "SOAINFRA" ) );
    sver.setComponentLoaded( "SOAINFRA" );
    assertEquals( "LOADED", sver.getStatusFromRegistry( "SOAINFRA" ) );
    // The entry was created with a null version, so the version checked here must come from
    // setComponentLoaded.
    assertEquals( SchemaVersion.AS_PRODUCT_VERSION, sver.getVersionFromRegistry( "SOAINFRA" ) );
    assertFalse( sver.schemaHasBeenUpgraded( "DEV_SOA" ) );

    sver.setComponentUpgrading( "SOAINFRA", "dev_soa" );
    assertEquals( "UPGRADING", sver.getStatusFromRegistry( "SOAINFRA" ) );
    sver.setComponentUpgraded( "SOAINFRA", "11.1.1.8.0" );
    assertEquals( "UPGRADED", sver.getStatusFromRegistry( "SOAINFRA" ) );
    assertEquals( "11.1.1.8.0", sver.getVersionFromRegistry( "SOAINFRA" ) );
    // The two-argument form checks one component and owner; MDS never went through
    // setComponentUpgrading, so it reads false.
    assertTrue( sver.schemaHasBeenUpgraded( "SOAINFRA", "dev_soa" ) );
    assertFalse( sver.schemaHasBeenUpgraded( "MDS", "dev_mds" ) );

    sver.setComponentValid( "SOAINFRA" );
    assertEquals( "VALID", sver.getStatusFromRegistry( "SOAINFRA" ) );
    sver.setComponentInvalid( "SOAINFRA" );
    assertEquals( "INVALID", sver.getStatusFromRegistry( "SOAINFRA" ) );

    // The copy adds a TEST row and keeps the DEV source row.
    sver.copySourceToTarget( "SOAINFRA", "DEV", "TEST" );
    assertTrue( sver.hasRegistryEntry( "SOAINFRA", "TEST" ) );
    assertTrue( sver.hasRegistryEntry( "SOAINFRA", "DEV" ) );
    // Lower-case arguments again; the TEST copy's mr_name is expected to become MDS.
    sver.registerAsMdsManaged( "soainfra", "test" );
    assertEquals( "MDS", mrName( sver, "SOAINFRA", "TEST" ) );

    sver.registerMdsComponent( "webcenter", "WebCenter", "dev_mds" );
    assertEquals( "DEV_MDS", sver.getOwnerFromRegistry( "WEBCENTER" ) );

    // Traced through the calls below: a third argument of MDS or "" removes the named row, while
    // null leaves the MDS entry in place.
    sver.dropRegistryEntry( "SOAINFRA", "TEST", "MDS" );
    assertFalse( sver.hasRegistryEntry( "SOAINFRA", "TEST" ) );
    sver.dropRegistryEntry( "SOAINFRA", "DEV", "" );
    assertFalse( sver.hasRegistryEntry( "SOAINFRA" ) );
    sver.dropRegistryEntry( "MDS", "DEV", null );
    assertTrue( sver.hasRegistryEntry( "MDS" ) );

    sver.dropRegistryTable();
    assertFalse( sver.registryTableExists() );
  }

  /**
   * Three failure cases: a lookup before any namespace is set throws an error that names
   * mrc_namespace; an unknown id appears upper-cased in the not-found message; and a bad password
   * makes connectToDatabase return false instead of throwing.
   */
  @Test
  void errorPaths() throws Exception
  {
    SchemaVersion sver = Databases.connect( "MySQL" );
    sver.createRegistryTable();
    SQLException e = assertThrows( SQLException.class, () -> sver.hasRegistryEntry( "MDS" ) );
    assertTrue( e.getMessage().contains( "mrc_namespace" ) );

    sver.setMRCNamespace( "DEV" );
    e = assertThrows( SQLException.class, () -> sver.setComponentValid( "nosuch" ) );
    assertTrue( e.getMessage().contains( "'NOSUCH' not found" ) );

    assertFalse( sver.connectToDatabase( Databases.MARIADB_USER, "wrong password",
                                         Databases.MARIADB, "MySQL" ) );
  }

  @Test
  void lookUps() throws Exception
  {
    SchemaVersion sver = Databases.connect( "PostgreSQL" );
    sver.createRegistryTable();
    // This entry sits in the APPSERVER namespace, not the DEV namespace set below, yet
    // getMRCNamespaceForSchema("discoverer") still finds it, so lookups by schema alone are
    // expected to ignore the current namespace.
    sver.createRegistryEntry( "DISCOVERER", "Discoverer", "APPSERVER", "APPSERVER", "APPSERVER",
                              "DISCOVERER", "10.1.2", "VALID" );
    sver.createRegistryEntry( "B2B", "B2B", "DEV", null, null, "DEV_SOA", "11.1.1.2.0", "LOADED" );
    sver.createRegistryEntry( "SOAINFRA", "SOA Infrastructure", "DEV", null, null,
                              "DEV_SOA", "11.1.1.2.0", "LOADED" );
    sver.setMRCNamespace( "dev" );

    assertEquals( "DEV_SOA", sver.getSchemaFromRegistry( "b2b" ) );
    assertEquals( "DEV_SOA", sver.getOwnerFromRegistry( "b2b" ) );
    // The CompName variants look rows up by display name, not by component id.
    assertEquals( "DEV_SOA", sver.getSchemaForCompName( "SOA Infrastructure" ) );
    assertEquals( "DEV_SOA", sver.getOwnerForCompName( "SOA Infrastructure" ) );
    assertEquals( "11.1.1.2.0", sver.getSchemaVersionFromRegistry( "dev_soa" ) );
    assertEquals( "LOADED", sver.getSchemaStatusFromRegistry( "dev_soa" ) );
    assertEquals( "DEV", sver.getMrcNameForSchema( "dev_soa" ) );
    assertEquals( "APPSERVER", sver.getMRCNamespaceForSchema( "discoverer" ) );
    assertEquals( "DEV", sver.getMRCNamespaceForSchema( "b2b", "dev_soa" ) );
    assertEquals( "SOAINFRA", sver.getComponentForSchema( "dev_soa" ) );

    // With one DISCOVERER entry the prefix is its namespace; after a PROD entry is added, PROD is
    // expected.
    assertEquals( "APPSERVER", sver.getDiscovererPrefix() );
    sver.createRegistryEntry( "DISCOVERER", "Discoverer", "PROD", null, null,
                              "PROD_DISCO", "11.1.1.2.0", "VALID" );
    assertEquals( "PROD", sver.getDiscovererPrefix() );
  }

  @Test
  void customColumns() throws Exception
  {
    SchemaVersion sver = Databases.connect( "MySQL" );
    sver.createRegistryTable();
    sver.setMRCNamespace( "DEV" );
    // The same component appears in two namespaces: the component accessors act on the current
    // namespace's row, and the schema accessors act on the named schema's row.
    sver.createRegistryEntry( "MDS", "Metadata Services", "DEV", null, null, "DEV_MDS", null, null );
    sver.createRegistryEntry( "MDS", "Metadata Services", "TEST", null, null, "TEST_MDS", null, null );

    // A row created without custom values reads 0 for custom1.
    assertEquals( 0f, sver.getCustom1ForComponent( "MDS" ) );
    sver.setCustom1ForComponent( "mds", 3f );
    // The String overload sets custom2, not custom1: custom1 stays 3 and custom2 becomes three.
    sver.setCustom1ForComponent( "mds", "three" );
    assertEquals( 3f, sver.getCustom1ForComponent( "MDS" ) );
    assertEquals( "three", sver.getCustom2ForComponent( "MDS" ) );

    sver.setCustom1ForSchema( "test_mds", 5f );
    sver.setCustom2ForSchema( "test_mds", "five" );
    assertEquals( 5f, sver.getCustom1ForSchema( "TEST_MDS" ) );
    // DEV_MDS got three through the component setter while the namespace was DEV.
    assertEquals( "three", sver.getCustom2ForSchema( "DEV_MDS" ) );
    // After the switch to TEST, the component accessor reads the TEST_MDS row, whose custom1 was
    // set to 5 by schema.
    sver.setMRCNamespace( "TEST" );
    assertEquals( "five", sver.getCustom2ForSchema( "TEST_MDS" ) );
    assertEquals( 5f, sver.getCustom1ForComponent( "MDS" ) );
  }
}
