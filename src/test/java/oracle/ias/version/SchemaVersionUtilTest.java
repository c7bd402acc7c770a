/*
 * Tests SchemaVersionUtil's static installer calls, which take a JDBC connection and keep a
 * SchemaVersion that later calls without a connection, and getSchemaVersion, reuse. One test runs
 * them on PostgreSQL with tracing switched on by a system property and checks the trace on
 * System.out. The other opens a jdbc:oracle:thin URL to the MariaDB server, where creating the
 * registry is expected to bring over rows from sys.app_registry, and setting a component valid is
 * expected to grant its owner access.
 */
package oracle.ias.version;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SchemaVersionUtilTest
{
  @BeforeEach
  void dropRegistries() throws Exception
  {
    Databases.dropRegistries();
  }

  @Test
  void installerCallsWithTrace() throws Exception
  {
    // The finally block restores System.out and clears the property so the redirection and tracing
    // do not reach other tests.
    PrintStream out = System.out;
    ByteArrayOutputStream trace = new ByteArrayOutputStream();
    // Set before the first SchemaVersionUtil call so tracing covers the table creation as well.
    System.setProperty( "traceSchemaVersionUtil", "true" );
    try (Connection conn = DriverManager.getConnection( "jdbc:postgresql:" + Databases.PG,
                                                        Databases.PG_USER, Databases.PG_PASSWORD ))
    {
      System.setOut( new PrintStream( trace, true ) );
      SchemaVersionUtil.utilCreateRegistryTable( conn );
      SchemaVersionUtil.utilCreateRegistryEntry( conn, "MDS", "Metadata Services", "DEV", "MDS",
                                                 "MDS", "DEV_MDS", "11.1.1.1.0", "LOADING" );
      // No connection is passed here, so the call works through the SchemaVersion kept from the
      // calls on conn.
      SchemaVersionUtil.utilSetComponentLoaded( "MDS" );
      SchemaVersion sver = SchemaVersionUtil.getSchemaVersion();
      assertEquals( "LOADED", sver.getStatusFromRegistry( "MDS" ) );
      SchemaVersionUtil.utilSetComponentValid( "MDS" );
      assertEquals( "VALID", sver.getStatusFromRegistry( "MDS" ) );
      // The entry was created with version 11.1.1.1.0, but after setComponentLoaded the version is
      // expected to read AS_PRODUCT_VERSION.
      assertEquals( SchemaVersion.AS_PRODUCT_VERSION, sver.getVersionFromRegistry( "MDS" ) );

      SchemaVersionUtil.utilDropRegistryEntry( conn, "MDS", "DEV", "MDS" );
      assertFalse( SchemaVersionUtil.getSchemaVersion().hasRegistryEntry( "MDS" ) );
    }
    finally
    {
      System.setOut( out );
      System.clearProperty( "traceSchemaVersionUtil" );
    }
    // Checked only after System.out is restored. Because dropRegistries runs before each test, the
    // trace is expected to report a missing registry table.
    assertTrue( trace.toString().contains( "Registry table does not exist yet" ) );
    assertTrue( trace.toString().contains( "finished setComponentValid MDS" ) );
  }

  @Test
  void oracleMigratesAppRegistryAndGrants() throws Exception
  {
    try (Connection conn = Databases.mariadb())
    {
      // SVOWNER is recreated so the grant check starts from a user with no grants.
      // sys.app_registry is a view of five constant rows for the migration to read.
      Databases.run( conn, "DROP USER IF EXISTS SVOWNER", "CREATE USER SVOWNER",
        "CREATE VIEW sys.app_registry AS" +
        " SELECT 'PORTAL' comp_id, 'Portal' comp_name, 'PORTAL' schema, '10.1.4' version, 'VALID' status" +
        " UNION ALL SELECT 'B2B', 'B2B', 'SYS', '10.1.2', 'VALID'" +
        " UNION ALL SELECT 'OID', 'Internet Directory', 'OID', '10.1.4', 'VALID'" +
        " UNION ALL SELECT 'SSO', 'Single Sign-On', 'ORASSO', '10.1.4', 'VALID'" +
        " UNION ALL SELECT 'WIRELESS', 'Wireless', 'WIRELESS', '10.1.2', 'VALID'" );
    }
    // The URL carries only @ and the address, so the user and password go in as separate
    // arguments.
    try (Connection conn = DriverManager.getConnection( "jdbc:oracle:thin:@" + Databases.MARIADB,
                                                        Databases.MARIADB_USER, Databases.MARIADB_PASSWORD ))
    {
      SchemaVersionUtil.utilCreateRegistryTable( conn );
      SchemaVersion sver = SchemaVersionUtil.getSchemaVersion();
      assertTrue( sver.registryTableExists() );
      sver.setMRCNamespace( "APPSERVER" );
      // Expected migration results: PORTAL keeps its schema as owner, B2B's owner becomes B2B
      // instead of SYS, OID's owner becomes ODS, and WIRELESS is not brought over.
      assertEquals( "PORTAL", sver.getOwnerFromRegistry( "PORTAL" ) );
      assertEquals( "B2B", sver.getOwnerFromRegistry( "B2B" ) );
      assertEquals( "ODS", sver.getOwnerFromRegistry( "OID" ) );
      assertFalse( sver.hasRegistryEntry( "WIRELESS" ) );
      // Reads the registry table directly, ordered by comp_id, to check the mr_type of each of the
      // four migrated rows.
      try (ResultSet rset = conn.createStatement().executeQuery(
             "SELECT comp_id, mr_type FROM SYSTEM.SCHEMA_VERSION_REGISTRY ORDER BY comp_id" ))
      {
        StringBuilder types = new StringBuilder();
        while (rset.next())
        {
          types.append( rset.getString( 1 ) + "=" + rset.getString( 2 ) + " " );
        }
        assertEquals( "B2B=APPSERVER OID=IM PORTAL=APPSERVER SSO=ORASSO ", types.toString() );
      }

      // SVOWNER is the owner so that the grant made by utilSetComponentValid can be looked up with
      // SHOW GRANTS.
      SchemaVersionUtil.utilCreateRegistryEntry( conn, "MDS", "Metadata Services", "DEV", "MDS",
                                                 "MDS", "SVOWNER", "11.1.1.1.0", "LOADED" );
      SchemaVersionUtil.utilSetComponentValid( "MDS" );
      // Grant lines are joined with double quotes removed, so the expected text matches whether or
      // not identifiers are quoted.
      try (ResultSet rset = conn.createStatement().executeQuery( "SHOW GRANTS FOR SVOWNER" ))
      {
        String grants = "";
        while (rset.next())
        {
          grants += rset.getString( 1 ).replace( "\"", "" );
        }
        assertTrue( grants.contains( "SELECT ON SYSTEM.SCHEMA_VERSION_REGISTRY TO SVOWNER" ), grants );
      }
      // Granting to a user that does not exist is expected to throw SQLException.
      assertThrows( SQLException.class,
                    () -> SchemaVersionUtil.utilGrantRegistryAccess( conn, "NOSUCHUSER" ) );
    }
  }
}
