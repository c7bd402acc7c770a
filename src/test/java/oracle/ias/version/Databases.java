/*
 * Supplies the login details and connections for the test databases: PostgreSQL and MariaDB
 * addresses come from system properties with local defaults, and an HSQLDB server is started
 * inside this JVM on first use. login maps a database type to user, password and connect string,
 * connect builds a SchemaVersion from that triple, and dropRegistries clears registry views and
 * tables left by earlier runs on all three servers. The HSQLDB address is shared static state set
 * inside a synchronized method, so the server starts at most once per JVM.
 */
package oracle.ias.version;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.hsqldb.server.Server;

/** The servers of the tests: PostgreSQL and MariaDB on this machine (the
  * stand-in drivers use MariaDB too) and an HSQLDB server in this JVM.
  */
class Databases
{
  static final String PG_USER = System.getProperty( "pg.user", "postgres" );
  static final String PG_PASSWORD = System.getProperty( "pg.password", "" );
  static final String PG = "//" + System.getProperty( "pg.host", "127.0.0.1" ) + ":" +
                           System.getProperty( "pg.port", "5432" ) + "/test";

  static final String MARIADB_USER = System.getProperty( "mariadb.user", "root" );
  static final String MARIADB_PASSWORD = System.getProperty( "mariadb.password", "" );
  static final String MARIADB = "//" + System.getProperty( "mariadb.host", "127.0.0.1" ) + ":" +
                                System.getProperty( "mariadb.port", "3306" ) + "/test";

  /**
   * Null until hsql() first runs; after that it holds the running server's connect string, which
   * later calls return unchanged.
   */
  private static String s_hsql = null;

  /** Starts the HSQLDB server once, on a free loopback port.
    */
  static synchronized String hsql() throws Exception
  {
    if (s_hsql == null)
    {
      // Port 0 lets the system pick a free loopback port; the socket is closed right away so
      // HSQLDB can bind that same port.
      ServerSocket socket = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() );
      int port = socket.getLocalPort();
      socket.close();
      Server server = new Server();
      server.setLogWriter( null );
      server.setAddress( "127.0.0.1" );
      server.setPort( port );
      server.setDatabaseName( 0, "test" );
      // The mem: path keeps the database in memory, so its contents last only as long as this JVM;
      // the name test matches the last part of the connect string.
      server.setDatabasePath( 0, "mem:test" );
      server.setSilent( true );
      server.start();
      s_hsql = "//127.0.0.1:" + port + "/test";
    }
    return (s_hsql);
  }

  /** Returns user, password and connect string for a database type.
    */
  static String[] login( String database_type ) throws Exception
  {
    // Any type matching neither constant, for example MySQL, Oracle or DB2, falls through to the
    // MariaDB login.
    switch (database_type)
    {
      case SchemaVersion.POSTGRES_DATABASE_TYPE:
        return (new String[] { PG_USER, PG_PASSWORD, PG });
      case SchemaVersion.HYPERSONIC_DATABASE_TYPE:
        // SA with an empty password; this may be the call that starts the HSQLDB server.
        return (new String[] { "SA", "", hsql() });
      default:
        return (new String[] { MARIADB_USER, MARIADB_PASSWORD, MARIADB });
    }
  }

  static SchemaVersion connect( String database_type ) throws Exception
  {
    String[] login = login( database_type );
    // The login array is ordered user, password, connect string.
    return (new SchemaVersion( login[0], login[1], login[2], database_type ));
  }

  static Connection mariadb() throws SQLException
  {
    return (DriverManager.getConnection( "jdbc:mariadb:" + MARIADB, MARIADB_USER, MARIADB_PASSWORD ));
  }

  static void run( Connection conn, String... sql ) throws SQLException
  {
    // One statement runs each text in order; the first one that fails throws and skips the rest,
    // and the statement is closed either way.
    try (Statement stmt = conn.createStatement())
    {
      for (String s : sql)
      {
        stmt.execute( s );
      }
    }
  }

  /** Drops what registries and app_registry an earlier run left.
    */
  static void dropRegistries() throws Exception
  {
    try (Connection conn = DriverManager.getConnection( "jdbc:postgresql:" + PG, PG_USER, PG_PASSWORD ))
    {
      run( conn, "DROP VIEW IF EXISTS public.schema_version_registry",
                 "DROP TABLE IF EXISTS public.schema_version_registry$" );
    }
    try (Connection conn = mariadb())
    {
      // Lists the registry names that can exist on the MariaDB server under any of the database
      // types that use it; IF EXISTS skips the ones that are absent.
      run( conn, "DROP VIEW IF EXISTS sys.app_registry, schema_version_registry," +
                 " SCHEMA_VERSION_REGISTRY, SYSTEM.SCHEMA_VERSION_REGISTRY," +
                 " dbo.schema_version_registry, NULLID.SCHEMA_VERSION_REGISTRY",
                 "DROP TABLE IF EXISTS schema_version_registry$, SYSTEM.SCHEMA_VERSION_REGISTRY$," +
                 " dbo.schema_version_registry$, NULLID.SCHEMA_VERSION_REGISTRY$" );
    }
    // HSQLDB takes IF EXISTS after the name, and quoting keeps the $ and the upper case of the
    // table name.
    try (Connection conn = DriverManager.getConnection( "jdbc:hsqldb:hsql:" + hsql(), "SA", "" ))
    {
      run( conn, "DROP VIEW PUBLIC.SCHEMA_VERSION_REGISTRY IF EXISTS",
                 "DROP TABLE PUBLIC.\"SCHEMA_VERSION_REGISTRY$\" IF EXISTS" );
    }
  }
}
