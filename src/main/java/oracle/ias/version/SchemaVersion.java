package oracle.ias.version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**************************************************************************
 *
 *  NAME
 *    SchemaVersion 
 *
 *  DESCRIPTION
 *    This utility provides an API to isolate SQL specific versions
 *    of the schema_version_registry table.
 *
****************************************************************************/

public class SchemaVersion
{
  public final static String AS_PRODUCT_VERSION = "11.1.1.7.0";

  /*      
  ** Defines various constants and variables. 
  */  

  // registry table and view names per database
  static final String ORACLE_REGISTRY_TABLE_NAME = "SYSTEM.SCHEMA_VERSION_REGISTRY$";
  static final String ORACLE_REGISTRY_VIEW_NAME = "SYSTEM.SCHEMA_VERSION_REGISTRY";
  static final String ORACLE_REGISTRY_SYNONYM_NAME = "SCHEMA_VERSION_REGISTRY";

  static final String MICROSOFT_REGISTRY_TABLE_NAME = "dbo.schema_version_registry$";
  static final String MICROSOFT_REGISTRY_VIEW_NAME = "dbo.schema_version_registry";

  static final String SYBASE_REGISTRY_TABLE_NAME = "dbo.schema_version_registry$";	
  static final String SYBASE_REGISTRY_VIEW_NAME = "dbo.schema_version_registry";

  static final String IBM_REGISTRY_TABLE_NAME = "NULLID.SCHEMA_VERSION_REGISTRY$";
  static final String IBM_REGISTRY_VIEW_NAME = "NULLID.SCHEMA_VERSION_REGISTRY";

  static final String POSTGRES_REGISTRY_TABLE_NAME = "public.schema_version_registry$";
  static final String POSTGRES_REGISTRY_VIEW_NAME = "public.schema_version_registry";

  public static final String POSTGRES_DRIVER_CLASS = "org.postgresql.Driver";
  public static final String POSTGRES_DRIVER_URL = "jdbc:postgresql:";

  // Virtual database HypersonicSQL aka HSQLDB
  static final String HYPERSONIC_REGISTRY_TABLE_NAME = "PUBLIC.\"SCHEMA_VERSION_REGISTRY$\"";
  static final String HYPERSONIC_REGISTRY_VIEW_NAME = "PUBLIC.SCHEMA_VERSION_REGISTRY";

  public static final String HYPERSONIC_DRIVER_CLASS = "org.hsqldb.jdbcDriver";
  public static final String HYPERSONIC_DRIVER_URL = "jdbc:hsqldb:hsql:"; // only server mode

  static final String MYSQL_REGISTRY_TABLE_NAME = "schema_version_registry$";
  static final String MYSQL_REGISTRY_VIEW_NAME = "schema_version_registry";

  public static final String MYSQL_DRIVER_CLASS = "com.mysql.jdbc.Driver"; 
  public static final String MYSQL_DRIVER_URL = "jdbc:mysql:"; 

  // database product names, also accepted as "database_type"
  public static final String EBR_DATABASE_TYPE = "EBR";
  public static final String ORACLE_DATABASE_TYPE = "Oracle";
  public static final String MICROSOFT_DATABASE_TYPE = "Microsoft SQL Server";
  public static final String IBM_DATABASE_TYPE = "DB2";
  public static final String IBM_AS400_DATABASE_TYPE = "DB2/AS400";
  public static final String POSTGRES_DATABASE_TYPE = "PostgreSQL";
  public static final String HYPERSONIC_DATABASE_TYPE = "HSQL Database Engine";
  public static final String SYBASE_DATABASE_TYPE = "SQL Server";
  public static final String MYSQL_DATABASE_TYPE = "MySQL";

  // hash codes of the database types, as returned by dbHashCode
  public static final int EBR_DATABASE_TYPE_HASH = 68437;
  public static final int ORACLE_DATABASE_TYPE_HASH = -1924994658;
  public static final int MICROSOFT_DATABASE_TYPE_HASH = 1466023079;
  public static final int IBM_DATABASE_TYPE_HASH = 67444;
  public static final int IBM_AS400_DATABASE_TYPE_HASH = -752819865;
  public static final int POSTGRES_DATABASE_TYPE_HASH = -112048300;
  public static final int HYPERSONIC_DATABASE_TYPE_HASH = -632450867;
  public static final int SYBASE_DATABASE_TYPE_HASH = 612278805;
  public static final int MYSQL_DATABASE_TYPE_HASH = 74798178;
  

  // WebLogic drivers
  public static final String WLS_MICROSOFT_DRIVER_CLASS = "weblogic.jdbc.sqlserver.SQLServerDriver";
  public static final String WLS_MICROSOFT_DRIVER_URL = "jdbc:weblogic:sqlserver:";

  // Oracle branded drivers
  public static final String ORACLE_MICROSOFT_DRIVER_CLASS = "com.oracle.ias.jdbc.sqlserver.SQLServerDriver";
  public static final String ORACLE_MICROSOFT_DRIVER_URL = "jdbc:oracle:sqlserver:";

  public static final String WLS_SYBASE_DRIVER_CLASS = "weblogic.jdbc.sybase.SybaseDriver";
  public static final String WLS_SYBASE_DRIVER_URL = "jdbc:weblogic:sybase:";

  public static final String WLS_IBM_DRIVER_CLASS = "weblogic.jdbc.db2.DB2Driver";
  public static final String WLS_IBM_DRIVER_URL = "jdbc:weblogic:db2:";

  public static final String ORACLE_IBM_DRIVER_CLASS = "com.oracle.ias.jdbc.db2.DB2Driver";
  public static final String ORACLE_IBM_DRIVER_URL = "jdbc:oracle:db2:";

  public static final String ORACLE_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
  public static final String ORACLE_DRIVER_URL = "jdbc:oracle:thin:";

  public static final String MICROSOFT_DRIVER_CLASS = "weblogic.jdbc.sqlserver.SQLServerDriver";
  public static final String MICROSOFT_DRIVER_URL = "jdbc:weblogic:sqlserver:";

  public static final String IBM_DRIVER_CLASS = "weblogic.jdbc.db2.DB2Driver";
  public static final String IBM_DRIVER_URL = "jdbc:weblogic:db2:";

  public static final String SYBASE_DRIVER_CLASS = "weblogic.jdbc.sybase.SybaseDriver";
  public static final String SYBASE_DRIVER_URL = "jdbc:weblogic:sybase:";

  static final String ZERO = "0";

  String m_registry_table_name = null;
  String m_registry_view_name = null;
  String m_current_timestamp_function = null;

  Connection m_conn = null;
  DatabaseMetaData m_metaData = null;
  String m_databaseProductName = null;
  String m_databaseProductVersion = null;
  String m_driverName = null;
  String m_driverVersion = null;
  String m_driverClass = "";
  String m_driverURL = "";

  // connection args
  String m_connectString = null;
  String m_connstr = null;
  String m_username = null;
  String m_password = null;
  ResultSet m_rset = null;
  String m_sqltext = null;
  Statement m_stmt = null;
  String m_mrc_namespace = null;
  String m_mr_namespace = null;
  String m_mr_type = null;
  String m_databaseType = null;
  boolean m_closeConnection = true;
	
  /** This constructor must be used when a Connection object is
    * already available from a pool, for example. The connection
    * is not closed by the finalizer.
    */ 
  public SchemaVersion( Connection conn ) throws SQLException
  {
    m_conn = conn;
    m_metaData = m_conn.getMetaData();
    
    // read the database details from the metadata
    m_databaseProductName = m_metaData.getDatabaseProductName();
    m_databaseProductVersion = m_metaData.getDatabaseProductVersion();
    m_driverName = m_metaData.getDriverName();
    m_driverVersion = m_metaData.getDriverVersion();

    switch (dbHashCode(m_databaseProductName))
    {
      case ORACLE_DATABASE_TYPE_HASH:
      case EBR_DATABASE_TYPE_HASH:
        setRegistryTableName( ORACLE_REGISTRY_TABLE_NAME );
        setRegistryViewName( ORACLE_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
      break;

      case MICROSOFT_DATABASE_TYPE_HASH:
        setRegistryTableName( MICROSOFT_REGISTRY_TABLE_NAME );
        setRegistryViewName( MICROSOFT_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
      break;

      case SYBASE_DATABASE_TYPE_HASH:
        setRegistryTableName( SYBASE_REGISTRY_TABLE_NAME );
        setRegistryViewName( SYBASE_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "getdate()" ); // Sybase
      break;

      case IBM_DATABASE_TYPE_HASH:
      case IBM_AS400_DATABASE_TYPE_HASH:
        setRegistryTableName( IBM_REGISTRY_TABLE_NAME );
        setRegistryViewName( IBM_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
      break;

      case POSTGRES_DATABASE_TYPE_HASH:
        setRegistryTableName( POSTGRES_REGISTRY_TABLE_NAME );
        setRegistryViewName( POSTGRES_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
      break;

      case HYPERSONIC_DATABASE_TYPE_HASH:
        setRegistryTableName( HYPERSONIC_REGISTRY_TABLE_NAME );
        setRegistryViewName( HYPERSONIC_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
      break;

      case MYSQL_DATABASE_TYPE_HASH:
        setRegistryTableName( MYSQL_REGISTRY_TABLE_NAME );
        setRegistryViewName( MYSQL_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" ); 
      break;

      default:
        System.err.println( "Unsupported database: " + m_databaseProductName);
        // fall back to the Oracle names
        setRegistryTableName( ORACLE_REGISTRY_TABLE_NAME );
        setRegistryViewName( ORACLE_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
    }

    // createStatement - we can execute SQL
    m_stmt = m_conn.createStatement();

    // Don't close the connection in the finalizer (notice
    // the constructor sets this to false).
    m_closeConnection = false;
  }

  /** Instantiates a direct SchemaVersion object by connecting
    * to the database with the given username and password.
    */ 
  public SchemaVersion( String username, String password, 
                        String connect_string, String database_type )
    throws SQLException 
  {
    m_username = username;
    m_password = password;
    m_connstr = connect_string;
    m_databaseType = database_type;

    connectToDatabaseInternal(m_username, m_password, m_connstr, m_databaseType);
  }

  @Override 
  protected void finalize() throws Throwable
  {
    if (m_conn != null && m_closeConnection == true)
    {
      m_conn.close();
      m_conn = null;
    }
  }
  
  /** This method connects to the provided service with the provided
    * credentials and passes back the status (it does not throw SQLException).
    */
  public boolean connectToDatabase(
    String username,
    String password,
    String connstr,
    String database_type )
  {
    String msg = "";
    
    int databaseTypeHashCode = dbHashCode(database_type);
    try
    {
      switch (databaseTypeHashCode)
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
          setRegistryTableName( ORACLE_REGISTRY_TABLE_NAME );
          setRegistryViewName( ORACLE_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
          m_driverClass = ORACLE_DRIVER_CLASS;
          m_driverURL = ORACLE_DRIVER_URL;
          if (username.trim().toUpperCase().equals("SYS"))
            username = "SYS AS SYSDBA";
          m_connectString = ORACLE_DRIVER_URL + username + "/" + password + "@" + connstr;
        break;

        case MICROSOFT_DATABASE_TYPE_HASH:
          setRegistryTableName( MICROSOFT_REGISTRY_TABLE_NAME );
          setRegistryViewName( MICROSOFT_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
          m_driverClass = WLS_MICROSOFT_DRIVER_CLASS;
          m_driverURL = WLS_MICROSOFT_DRIVER_URL;
          m_connectString = WLS_MICROSOFT_DRIVER_URL + connstr + ";User=" + username + ";Password=" + password;
        break;

        case SYBASE_DATABASE_TYPE_HASH:	  
          setRegistryTableName( SYBASE_REGISTRY_TABLE_NAME );
          setRegistryViewName( SYBASE_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "getdate()" );
          m_driverClass = WLS_SYBASE_DRIVER_CLASS;
          m_driverURL = WLS_SYBASE_DRIVER_URL;
          m_connectString = WLS_SYBASE_DRIVER_URL + connstr + ";User=" + username + ";Password=" + password;
        break;

        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
          setRegistryTableName( IBM_REGISTRY_TABLE_NAME );
          setRegistryViewName( IBM_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
          m_driverClass = WLS_IBM_DRIVER_CLASS;
          m_driverURL = WLS_IBM_DRIVER_URL;
          m_connectString = WLS_IBM_DRIVER_URL + connstr + ";User=" + username + ";Password=" + password;
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          setRegistryTableName( POSTGRES_REGISTRY_TABLE_NAME );
          setRegistryViewName( POSTGRES_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
          m_driverClass = POSTGRES_DRIVER_CLASS;
          m_driverURL = POSTGRES_DRIVER_URL;
          m_connectString = POSTGRES_DRIVER_URL + connstr + "?user=" + username + "&password=" + password;
        break;

        case HYPERSONIC_DATABASE_TYPE_HASH:
          setRegistryTableName( HYPERSONIC_REGISTRY_TABLE_NAME );
          setRegistryViewName( HYPERSONIC_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
          m_driverClass = HYPERSONIC_DRIVER_CLASS;
          m_driverURL = HYPERSONIC_DRIVER_URL;
          // connectString like "jdbc:hsqldb:hsql://localhost:9001/mydb"
          m_connectString = HYPERSONIC_DRIVER_URL + connstr;
        break;

        case MYSQL_DATABASE_TYPE_HASH:
          setRegistryTableName( MYSQL_REGISTRY_TABLE_NAME );
          setRegistryViewName( MYSQL_REGISTRY_VIEW_NAME );
          setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
          m_driverClass = MYSQL_DRIVER_CLASS;
          m_driverURL = MYSQL_DRIVER_URL;
          m_connectString = MYSQL_DRIVER_URL + connstr + "?user=" + username + "&password=" + password;
        break;

        default:
          System.err.println( "Unsupported database: " + database_type );
          return (false);
      }

      // register the driver
      try
      {
        Class driverClass = Class.forName( m_driverClass );
        Driver driverObject = (Driver)driverClass.newInstance();
        DriverManager.registerDriver( driverObject );
      }
      catch (Exception e)
      {
        System.err.println("ERROR unable to register JDBC driver" + m_driverClass );
        e.printStackTrace();
      }

      // check database specific connection method
      switch (databaseTypeHashCode) 
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case POSTGRES_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          m_conn = DriverManager.getConnection(m_connectString);
        break;
        
        // HSQLDB takes the credentials separately
        case HYPERSONIC_DATABASE_TYPE_HASH:
          m_conn = DriverManager.getConnection( m_connectString, username, password);
        break;
      }

      m_metaData = m_conn.getMetaData();
      m_databaseProductName = m_metaData.getDatabaseProductName();
      m_databaseProductVersion = m_metaData.getDatabaseProductVersion();
      m_driverName = m_metaData.getDriverName();
      m_driverVersion = m_metaData.getDriverVersion();
    }
    catch( SQLException e )
    {
      System.err.println("ERROR cannot connect to " + connstr + " as user '" + username + "'\n");
      int ecode = e.getErrorCode();
      if (ecode == 17002)
      {
        msg="Cannot connect, is listener down?";
        System.err.println( msg );
      }
      else if (ecode == 1017)
      {
        msg = "Cannot connect, is password bad?";
        System.err.println( msg );
      }
      else if (ecode == 28009)
      {
        msg = "Cannot connect, did you specificy AS SYSDBA?";
        System.err.println( msg );
      }
      else if (ecode == 1034)
      {
        msg = "Cannot connect, is database down?";
        System.err.println( msg );
      }
      return false;
    }
		
    try
    {
      // createStatement - we can execute SQL
      m_stmt  = m_conn.createStatement();
      return true;
    }
    catch( SQLException e )
    {
      return false;
    }
  }

  /** This method loads correct driver, creates connection and statement.
    */
  private void connectToDatabaseInternal(
    String username,
    String password,
    String connstr,
    String database_type ) throws SQLException
  {	
    int databaseTypeHashCode = dbHashCode(database_type);
    switch (databaseTypeHashCode)
    {
      case ORACLE_DATABASE_TYPE_HASH:
      case EBR_DATABASE_TYPE_HASH:
        setRegistryTableName( ORACLE_REGISTRY_TABLE_NAME );
        setRegistryViewName( ORACLE_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
        m_driverClass = ORACLE_DRIVER_CLASS;
        m_driverURL = ORACLE_DRIVER_URL;
        if (username.trim().toUpperCase().equals("SYS"))
          username = "SYS AS SYSDBA";
        m_connectString = ORACLE_DRIVER_URL + username + "/" + password + "@" + connstr;
      break;

      case MICROSOFT_DATABASE_TYPE_HASH:
        setRegistryTableName( MICROSOFT_REGISTRY_TABLE_NAME );
        setRegistryViewName( MICROSOFT_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
        m_driverClass = WLS_MICROSOFT_DRIVER_CLASS;
        m_driverURL = WLS_MICROSOFT_DRIVER_URL;
        m_connectString = WLS_MICROSOFT_DRIVER_URL + connstr + ";User=" + username + ";Password=" + password;
      break;

      case SYBASE_DATABASE_TYPE_HASH:	  
        setRegistryTableName( SYBASE_REGISTRY_TABLE_NAME );
        setRegistryViewName( SYBASE_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "getdate()" );
        m_driverClass = WLS_SYBASE_DRIVER_CLASS;
        m_driverURL = WLS_SYBASE_DRIVER_URL;
        m_connectString = WLS_SYBASE_DRIVER_URL + connstr + ";User=" + username + ";Password=" + password;
      break;

      case IBM_DATABASE_TYPE_HASH:
      case IBM_AS400_DATABASE_TYPE_HASH:
        setRegistryTableName( IBM_REGISTRY_TABLE_NAME );
        setRegistryViewName( IBM_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
        m_driverClass = WLS_IBM_DRIVER_CLASS;
        m_driverURL = WLS_IBM_DRIVER_URL;
        m_connectString = WLS_IBM_DRIVER_URL + connstr + ";User=" + username + ";Password=" + password;
      break;

      case POSTGRES_DATABASE_TYPE_HASH:
        setRegistryTableName( POSTGRES_REGISTRY_TABLE_NAME );
        setRegistryViewName( POSTGRES_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
        m_driverClass = POSTGRES_DRIVER_CLASS;
        m_driverURL = POSTGRES_DRIVER_URL;
        m_connectString = POSTGRES_DRIVER_URL + connstr + "?user=" + username + "&password=" + password;
      break;

      case HYPERSONIC_DATABASE_TYPE_HASH:
        setRegistryTableName( HYPERSONIC_REGISTRY_TABLE_NAME );
        setRegistryViewName( HYPERSONIC_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
        m_driverClass = HYPERSONIC_DRIVER_CLASS;
        m_driverURL = HYPERSONIC_DRIVER_URL;
        // connectString like "jdbc:hsqldb:hsql://localhost:9001/mydb"
        m_connectString = HYPERSONIC_DRIVER_URL + connstr;
      break;

      case MYSQL_DATABASE_TYPE_HASH:
        setRegistryTableName( MYSQL_REGISTRY_TABLE_NAME );
        setRegistryViewName( MYSQL_REGISTRY_VIEW_NAME );
        setCurrentTimestampFunction( "CURRENT_TIMESTAMP" );
        m_driverClass = MYSQL_DRIVER_CLASS;
        m_driverURL = MYSQL_DRIVER_URL;
        m_connectString = MYSQL_DRIVER_URL + connstr + "?user=" + username + "&password=" + password;
      break;

      default:
        System.err.println( "Unsupported database: " + database_type );
        throw new SQLException( "Unsupported database: " + database_type );
    }

    // register the driver
    try
    {
      Class driverClass = Class.forName( m_driverClass );
      Driver driverObject = (Driver)driverClass.newInstance();
      DriverManager.registerDriver( driverObject );
    }
    catch (Exception e)
    {
      System.err.println("ERROR unable to register JDBC driver" + m_driverClass );
      e.printStackTrace();
    }
    
    // check database specific connection method
    switch (databaseTypeHashCode)
    {
      case ORACLE_DATABASE_TYPE_HASH:
      case EBR_DATABASE_TYPE_HASH:
      case MICROSOFT_DATABASE_TYPE_HASH:
      case SYBASE_DATABASE_TYPE_HASH:
      case IBM_DATABASE_TYPE_HASH:
      case IBM_AS400_DATABASE_TYPE_HASH:
      case POSTGRES_DATABASE_TYPE_HASH:
      case MYSQL_DATABASE_TYPE_HASH:
        m_conn = DriverManager.getConnection(m_connectString);
      break;
      
      case HYPERSONIC_DATABASE_TYPE_HASH:
        m_conn = DriverManager.getConnection( m_connectString, username, password );
      break;
    }

    m_metaData = m_conn.getMetaData();
    m_databaseProductName = m_metaData.getDatabaseProductName();
    m_databaseProductVersion = m_metaData.getDatabaseProductVersion();
    m_driverName = m_metaData.getDriverName();
    m_driverVersion = m_metaData.getDriverVersion();

    // createStatement - we can execute SQL only if we get here!
    m_stmt  = m_conn.createStatement();
  }  

  /** This method will create the schema_version_registry table
    * for each type of supported database.
    */
  public void createRegistryTable() throws SQLException
  {
    Statement stmt = null;
    String sqltext = null;

    try
    {
      // This should never be hit, but it's a safety catch.
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }

      stmt = m_conn.createStatement();

      m_metaData = m_conn.getMetaData();
      m_databaseProductName = m_metaData.getDatabaseProductName();
      m_databaseProductVersion = m_metaData.getDatabaseProductVersion();
      m_driverName = m_metaData.getDriverName();
      m_driverVersion = m_metaData.getDriverVersion();

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " +
            getRegistryTableName() + " ("+
            "comp_id VARCHAR2(30) NOT NULL, " +
            " comp_name VARCHAR2(255), " +
            " mrc_name VARCHAR2(30) NOT NULL, " +
            " mr_name VARCHAR2(30), " +
            " mr_type VARCHAR2(30), " +
            " owner VARCHAR2(30), " +
            " version VARCHAR2(30), " +
            " status VARCHAR2(11), " +
            " custom1 NUMBER, " +
            " custom2 VARCHAR2(30), " +
            " upgraded CHAR(1) DEFAULT 'N', " +
            " start_time TIMESTAMP, " +
            " modified TIMESTAMP)";
        break;

        case MICROSOFT_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " + getRegistryTableName() +
            " (comp_id char(30) not null, " +
            " comp_name char(255), " +
            " mrc_name char(30) not null, " +
            " mr_name char(30), " +
            " mr_type char(30), " +
            " owner char(30), " +
            " version char(30), " +
            " status char(11), " +
            " upgraded char(1) default 'N', " +
            " custom1 int," + 
            " custom2 char(30), " +
            " start_time datetime, " +
            " modified datetime)";
        break;

        case SYBASE_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " + getRegistryTableName() +
            " (comp_id char(30) not null, " +
            " comp_name char(255), " +
            " mrc_name char(30) not null, " +
            " mr_name char(30), " +
            " mr_type char(30), " +
            " owner char(30), " +
            " version char(30), " +
            " status char(11), " +
            " upgraded char(1) default 'N', " +
            " custom1 int," +
            " custom2 char(30), " +
            " start_time datetime, " +
            " modified datetime)";
        break;

        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " + getRegistryTableName() +
            " (comp_id varchar(30) not null, " +
            " comp_name varchar(255), " +
            " mrc_name varchar(30) not null, " +
            " mr_name varchar(30), " +
            " mr_type varchar(30), " +
            " owner varchar(30), " +
            " version varchar(30), " +
            " status varchar(11), " +
            " upgraded char(1) default 'N', " +
            " custom1 integer," + 
            " custom2 varchar(30), " +
            " start_time timestamp, " +
            " modified timestamp)";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " + getRegistryTableName() +
            " (comp_id varchar(30) not null, " +
            " comp_name varchar(255), " +
            " mrc_name varchar(30) not null, " +
            " mr_name varchar(30), " +
            " mr_type varchar(30), " +
            " owner varchar(30), " +
            " version varchar(30), " +
            " status varchar(11), " +
            " upgraded char(1) default 'N', " +
            " custom1 integer," + 
            " custom2 varchar(30), " +
            " start_time timestamp, " +
            " modified timestamp)";
        break;

        case HYPERSONIC_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " + getRegistryTableName() +
            " (comp_id varchar(30) not null, " +
            " comp_name varchar(255), " +
            " mrc_name varchar(30) not null, " +
            " mr_name varchar(30), " +
            " mr_type varchar(30), " +
            " owner varchar(30), " +
            " version varchar(30), " +
            " status varchar(11), " +
            " upgraded char(1) default 'N', " +
            " custom1 integer," + 
            " custom2 varchar(30), " +
            " start_time timestamp, " +
            " modified timestamp)";

        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "CREATE TABLE " + getRegistryTableName() +
            " (comp_id varchar(30) not null, " +
            " comp_name varchar(255), " +
            " mrc_name varchar(30) not null, " +
            " mr_name varchar(30), " +
            " mr_type varchar(30), " +
            " owner varchar(30), " +
            " version varchar(30), " +
            " status varchar(11), " +
            " upgraded char(1) default 'N', " +
            " custom1 integer," +
            " custom2 varchar(30), " +
            " start_time timestamp, " +
            " modified timestamp)";
        break;

        default:
          System.err.println( "Unsupported database: " + m_databaseProductName );
      }

      stmt.execute( sqltext );
      
      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
          // Create a view on the registry table
          sqltext = "CREATE OR REPLACE " +
                  "VIEW SYSTEM.SCHEMA_VERSION_REGISTRY AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName() +
                  " ORDER BY comp_id";
          stmt.execute( sqltext );

          // Create the PUBLIC SYNONYM for the view
          sqltext = "CREATE OR REPLACE PUBLIC " +
                  "SYNONYM SCHEMA_VERSION_REGISTRY " +
                  "FOR SYSTEM.SCHEMA_VERSION_REGISTRY";
          stmt.execute( sqltext );

          // Grant SELECT on registry view to DBA role
          sqltext = "GRANT SELECT ON SYSTEM.SCHEMA_VERSION_REGISTRY TO DBA";
          stmt.execute( sqltext );
        break;

        case MICROSOFT_DATABASE_TYPE_HASH:
          sqltext = "CREATE VIEW dbo.schema_version_registry AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName();
          stmt.execute( sqltext );

          sqltext = "GRANT SELECT ON  dbo.schema_version_registry " +
                  "TO PUBLIC";
          stmt.execute( sqltext );
        break;

        case SYBASE_DATABASE_TYPE_HASH:
          sqltext = "CREATE VIEW dbo.schema_version_registry AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName();
          stmt.execute( sqltext );

          sqltext = "GRANT SELECT ON  dbo.schema_version_registry " +
                  "TO PUBLIC";
          stmt.execute( sqltext );
        break;

        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
          sqltext = "CREATE VIEW NULLID.SCHEMA_VERSION_REGISTRY AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName();
          stmt.execute( sqltext );

          // Grant SELECT on registry view to PUBLIC
          sqltext = "GRANT SELECT ON  NULLID.SCHEMA_VERSION_REGISTRY " +
                  "TO PUBLIC";
          stmt.execute( sqltext );
        break;

        case HYPERSONIC_DATABASE_TYPE_HASH:
          sqltext = "CREATE VIEW PUBLIC.SCHEMA_VERSION_REGISTRY AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName();
          stmt.execute( sqltext );

          sqltext = "GRANT SELECT ON  PUBLIC.SCHEMA_VERSION_REGISTRY " +
                  "TO PUBLIC";
          stmt.execute( sqltext );
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "CREATE VIEW public.schema_version_registry AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName();
          stmt.execute( sqltext );

          sqltext = "GRANT SELECT ON  public.schema_version_registry " +
                  "TO PUBLIC";
          stmt.execute( sqltext );
        break;

        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "CREATE VIEW schema_version_registry AS "+
                  "SELECT comp_id,  " +
                  "comp_name,  " +
                  "mrc_name,  " +
                  "mr_name,  " +
                  "mr_type,  " +
                  "owner,  " +
                  "version,  " +
                  "status,  " +
                  "upgraded,  " +
                  "start_time,  " +
                  "modified  " +
                  "FROM " +
                  getRegistryTableName();
          stmt.execute( sqltext );
        break;

        default:
          System.err.println("Unsupported database: " + m_databaseProductName );
      }

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      System.err.println( sqltext );
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  /** Drops the registry view and table.
    */
  protected void dropRegistryTable() throws SQLException
  {
    Statement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }
      stmt = m_conn.createStatement();

      sqltext = "DROP VIEW " + getRegistryViewName();
      stmt.execute( sqltext );

      // Now drop the actual table
      sqltext = "DROP TABLE " + getRegistryTableName();
      stmt.execute( sqltext );

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }
	
  /** Sets the MRC namespace used by the registry queries, trimmed
    * and in upper case.
    */
  public void setMRCNamespace( String mrc_namespace )
  {
    m_mrc_namespace = mrc_namespace.trim().toUpperCase();
  }

  public void setMRNamespace( String mr_namespace, String mr_type)
  {
    m_mr_namespace = mr_namespace.trim().toUpperCase();
    m_mr_type = mr_type;
  }

  public String getMRCNamespace()
  {
    return m_mrc_namespace;
  }

  public String getMRNamespace()
  {
    return m_mr_namespace;
  }

  public String getMRType()
  {
    return m_mr_type;
  }

  protected void setRegistryTableName( String registry_table_name )
  {
    m_registry_table_name = registry_table_name;
  }

  protected void setRegistryViewName( String registry_view_name )
  {
    m_registry_view_name = registry_view_name;
  }

  protected void setCurrentTimestampFunction( String current_timestamp_function )
  {
    m_current_timestamp_function = current_timestamp_function;
  }

  public String getRegistryTableName(  )
  {
    return m_registry_table_name;
  }

  public String getRegistryViewName(  )
  {
    return m_registry_view_name;
  }

  public String getCurrentTimestampFunction( )
  {
    return m_current_timestamp_function;
  }
		
  public void createRegistryEntry(
    String component_id,
    String component_name,
    String mrc_name,
    String mr_name,
    String mr_type,
    String owner,
    String version,
    String status
    ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;
	
    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }

      sqltext = "INSERT INTO " + 
              getRegistryTableName() + " (comp_id, comp_name, mrc_name, mr_name, " +
              " mr_type, owner, version, status)" +
              " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

      stmt = m_conn.prepareStatement( sqltext );

      stmt.setString( 1, component_id.trim().toUpperCase() );
      stmt.setString( 2, component_name );
      stmt.setString( 3, mrc_name.trim().toUpperCase() );
      stmt.setString( 4, mr_name );
      stmt.setString( 5, mr_type );
      stmt.setString( 6, owner.trim().toUpperCase() );
      stmt.setString( 7, version );
      stmt.setString( 8, status );
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }
  
  public void dropRegistryEntry( String component_id, 
    String mrc_name, String mr_name) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;
    
    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case POSTGRES_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          if (null != mr_name && !mr_name.equals(""))
          {
            sqltext = "DELETE FROM " + getRegistryViewName()
            + " WHERE comp_id=? AND mrc_name=? AND  mr_name=?";
          }
          else
          {
            sqltext = "DELETE FROM " + getRegistryViewName()
            + " WHERE comp_id=? AND mrc_name=? AND  mr_name IS NULL";
          }
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );

      stmt.setString( 1, component_id.trim().toUpperCase() );
      stmt.setString( 2, mrc_name.trim().toUpperCase() );

      if (null != mr_name && !mr_name.equals(""))
      {
        stmt.setString( 3, mr_name );
        stmt.executeUpdate();
      }
      else
      {
        stmt.executeUpdate();
      }

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  /** Marks the registry entry of the given component and MRC
    * as MDS managed.
    */
  public void registerAsMdsManaged(
    String component_id,
    String mrc_name )
    throws SQLException
  { 
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET mr_name='MDS', mr_type='MDS'" +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        // PostgreSQL updates the table instead of the view
        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET mr_name='MDS', mr_type='MDS'" +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, component_id.trim().toUpperCase() ); // comp_id=
      stmt.setString( 2, mrc_name.trim().toUpperCase() );      // mrc_name=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentLoading( 
    String component_id, 
    String owner 
    ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='LOADING', owner=?," +
            " start_time=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='LOADING', owner=?," +
            " start_time=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, owner.trim().toUpperCase() );
      stmt.setString( 2, component_id.trim().toUpperCase() );
      stmt.setString( 3, getMRCNamespace() );
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
		    
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentLoaded(
    String component_id ) throws SQLException
  {
    setComponentLoaded( component_id, AS_PRODUCT_VERSION );
  }

  public void setComponentLoaded(
    String component_id,
    String component_version ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='LOADED', version=?" +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='LOADED', version=?" +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );

      stmt.setString( 1, component_version ); // e.g. 11.1.1.x.x            	      
      stmt.setString( 2, component_id.trim().toUpperCase() ); // comp_id=
      stmt.setString( 3, getMRCNamespace() ); // mrc_name=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentUpgrading( 
    String component_id, 
    String owner
    ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    // check if it exists
    if (false == hasRegistryEntry( component_id.trim().toUpperCase() ))
    {
      throw new SQLException("setComponentUpgrading: component '" + component_id.trim().toUpperCase() + "' not found in schema_version_registry" );
    }

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='UPGRADING', owner=?," +
            " start_time=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='UPGRADING', owner=?," +
            " start_time=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );
     
      stmt.setString( 1, owner.trim().toUpperCase() );
      stmt.setString( 2, component_id.trim().toUpperCase() );
      stmt.setString( 3, getMRCNamespace() );
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentUpgraded(
    String component_id ) throws SQLException
  {
    setComponentUpgraded( component_id, AS_PRODUCT_VERSION );
  }

  public void setComponentUpgraded(
    String component_id,
    String component_version) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    // check if it exists
    if (false == hasRegistryEntry( component_id.trim().toUpperCase() ))
    {
      throw new SQLException("setComponentUpgraded: component '" + component_id.trim().toUpperCase() + "' not found in schema_version_registry" );
    }
     
    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='UPGRADED', version=?, upgraded='Y'" +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='UPGRADED', version=?, upgraded='Y'" +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );

      stmt.setString( 1, component_version ); // e.g. 11.1.1.x.x
      stmt.setString( 2, component_id.trim().toUpperCase() ); // comp_id=
      stmt.setString( 3, getMRCNamespace() ); // mrc_name=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentValid(
    String component_id ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    // check if it exists
    if (false == hasRegistryEntry( component_id.trim().toUpperCase() ))
    {
      throw new SQLException("setComponentValid: component '" + component_id.trim().toUpperCase() + "' not found in schema_version_registry" );
    }
    
    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='VALID'," +
            " modified=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='VALID'," +
            " modified=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, component_id.trim().toUpperCase() );
      stmt.setString( 2, getMRCNamespace() );
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentValid(
    String component_id,
    String component_version ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    // check if it exists
    if (false == hasRegistryEntry( component_id.trim().toUpperCase() ))
    {
      throw new SQLException("setComponentValid: component '" + component_id.trim().toUpperCase() + "' not found in schema_version_registry" );
    }
    
    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='VALID', version=?" +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='VALID', version=?" +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, component_version ); // e.g. 11.1.1.x.x
      stmt.setString( 2, component_id.trim().toUpperCase() ); // comp_id=
      stmt.setString( 3, getMRCNamespace() ); // mrc_name=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setComponentInvalid(
    String component_id ) throws SQLException
  {
    PreparedStatement stmt = null;
    String sqltext = null;

    // check if it exists
    if (false == hasRegistryEntry( component_id.trim().toUpperCase() ))
    {
      throw new SQLException( "setComponentInvalid: component '" +
                              component_id.trim().toUpperCase() +
                              "' not found in schema_version_registry" );
    }
    
    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
        m_metaData = m_conn.getMetaData();
        m_databaseProductName = m_metaData.getDatabaseProductName();
      }

      switch (dbHashCode(m_databaseProductName))
      {
        case ORACLE_DATABASE_TYPE_HASH:
        case EBR_DATABASE_TYPE_HASH:
        case MICROSOFT_DATABASE_TYPE_HASH:
        case SYBASE_DATABASE_TYPE_HASH:
        case IBM_DATABASE_TYPE_HASH:
        case IBM_AS400_DATABASE_TYPE_HASH:
        case HYPERSONIC_DATABASE_TYPE_HASH:
        case MYSQL_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryViewName() +
            " SET status='INVALID'," +
            " modified=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;

        case POSTGRES_DATABASE_TYPE_HASH:
          sqltext = "UPDATE " + getRegistryTableName() +
            " SET status='INVALID'," +
            " modified=" + getCurrentTimestampFunction() +
            " WHERE comp_id=? AND mrc_name=?";
        break;
      }
      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, component_id.trim().toUpperCase() );
      stmt.setString( 2, getMRCNamespace() );
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  /** This method is a query to the registry to determine if an given
    * <component_id> exists in the current MRC namespace.
    */
  public boolean hasRegistryEntry( String component_id ) throws SQLException
  {
    String mrc_namespace = this.getMRCNamespace();

    if (null == component_id)
    {
      throw new SQLException( "hasRegistryEntry: component_id is null" );
    }
    if (null == mrc_namespace)
    {
      throw new SQLException( "hasRegistryEntry: mrc_namespace is null" );
    }

    m_sqltext = "SELECT count(*) FROM " + getRegistryViewName() +
                " WHERE comp_id='" + escapeLiteral(component_id.trim().toUpperCase()) + "'" +
                " AND mrc_name='" + escapeLiteral(mrc_namespace) + "'";
    String exists = executeVersionQuery();
    if (exists.equals(ZERO))
    {
       return (false);
    }
    return (true);
  }

  /** This method is a query to the registry to determine if an given
    * <component_id> with a given <mrc_namespace> exists.
    */
  public boolean hasRegistryEntry(
    String component_id,
    String mrc_namespace) throws SQLException
  {
    if (null == component_id)
    {
      throw new SQLException( "hasRegistryEntry: component_id is null" );
    }
    if (null == mrc_namespace)
    {
      throw new SQLException( "hasRegistryEntry:  mrc_namespace is null" );
    }

    m_sqltext = "SELECT count(*) FROM " + getRegistryViewName() +
      " WHERE comp_id='" + escapeLiteral(component_id.trim().toUpperCase()) + "'" +
      " AND mrc_name='" + escapeLiteral(mrc_namespace.trim().toUpperCase()) + "'";
    String exists = executeVersionQuery();
    if (exists.equals(ZERO))
    {
       return (false);
    }
    return (true);
  }

  /** Returns the schema_name for a given component name
    */
  public String getSchemaForCompName( String comp_name ) throws SQLException
  {
    m_sqltext = "SELECT owner FROM " + getRegistryViewName() +
                " WHERE comp_name='" + escapeLiteral(comp_name) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String owner = executeVersionQuery();
    return (owner.trim());
  }

  /** Returns the schema_name for a given component name
    */
  public String getOwnerForCompName( String comp_name ) throws SQLException
  {
    m_sqltext = "SELECT owner FROM " + getRegistryViewName() +
                " WHERE comp_name='" + escapeLiteral(comp_name) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String owner = executeVersionQuery();
    return (owner.trim());
  }

  /** Returns the schema_name for a given component_id.
    */
  public String getSchemaFromRegistry( String comp_id ) throws SQLException
  {
    m_sqltext = "SELECT owner " +
                "FROM " + getRegistryViewName() +
                " WHERE comp_id='" + escapeLiteral(comp_id.trim().toUpperCase()) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String owner = executeVersionQuery();
    return (owner.trim());
  }

  /** Returns the schema_name for a given component_id.
    */
  public String getOwnerFromRegistry( String comp_id ) throws SQLException
  {
    m_sqltext = "SELECT owner " +
                "FROM " + getRegistryViewName() +
                " WHERE comp_id='" + escapeLiteral(comp_id.trim().toUpperCase()) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace())  + "'";
    String owner = executeVersionQuery();
    return (owner.trim());
  }

  /** Returns the mrc_name for a schema.
    */
  public String getMrcNameForSchema( String schema ) throws SQLException
  {
    m_sqltext = "SELECT mrc_name " +
        " FROM " + getRegistryViewName() +
        " WHERE owner='" + escapeLiteral(schema.trim().toUpperCase()) + "'";
    String mrcName = executeVersionQuery();
    return (mrcName.trim());
  }

  /** Returns the version for a given comp_id
    */
  public String getVersionFromRegistry( String comp_id ) throws SQLException
  {
    m_sqltext = "SELECT version " +
        "FROM " + getRegistryViewName() +
        " WHERE comp_id='" + escapeLiteral(comp_id.trim().toUpperCase()) + "'" +
        " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String version = executeVersionQuery();
    return (version.trim());
  }

  /** Returns the version for a given schema_name
    */
  public String getSchemaVersionFromRegistry( String schema_name )
    throws SQLException
  {
    m_sqltext = "SELECT version " +
        "FROM " + getRegistryViewName() +
        " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'";
    String version = executeVersionQuery();
    return (version.trim());
  }

  /** Returns the status for a given schema_name
    */
  public String getSchemaStatusFromRegistry( String schema_name )
    throws SQLException
  {
    m_sqltext = "SELECT status " +
        "FROM " +getRegistryViewName() +
        " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'";
    String status = executeVersionQuery();
    return (status.trim());
  }

  /** Returns the status for a given comp_id
    */
  public String getStatusFromRegistry( String comp_id )
    throws SQLException
  {
    m_sqltext = "SELECT status " +
        "FROM " + getRegistryViewName() +
        " WHERE comp_id='" + escapeLiteral(comp_id.trim().toUpperCase())  + "'" +
        " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String status = executeVersionQuery();
    return (status.trim());
  }

  /** Returns the MRC namespace of the DISCOVERER entry, or APPSERVER
    * when there is no DISCOVERER entry outside APPSERVER.
    */
  public String getDiscovererPrefix() throws SQLException
  {
    String prefix = null;

    m_sqltext = "SELECT count(*)" +
        " FROM " + getRegistryViewName() +
        " WHERE comp_id = 'DISCOVERER'" +
        " AND mrc_name != 'APPSERVER'";
    String exists = executeVersionQuery();

    // prefer a non-APPSERVER namespace
    if (exists.equals(ZERO))
    {
      prefix = "APPSERVER";
      
    }
    else
    {
      m_sqltext = "SELECT mrc_name" +
          " FROM " + getRegistryViewName() +
          " WHERE comp_id = 'DISCOVERER'" +
          " AND mrc_name != 'APPSERVER'";
      prefix = executeVersionQuery();
    }

    return (prefix.trim());
  }

  /** This method will copy the registry entry of a component from
    * the source MRC to the target MRC.
    */
  public void copySourceToTarget(
    String component_id,
    String source_mrc,
    String target_mrc ) throws SQLException
  {
     PreparedStatement stmt = null;
     String sqltext = null;

     try
     {
       if (m_conn == null)
       {
         m_conn = DriverManager.getConnection( m_connectString );
         m_metaData = m_conn.getMetaData();
         m_databaseProductName = m_metaData.getDatabaseProductName();
       }
       
       switch (dbHashCode(m_databaseProductName))
       {
         case ORACLE_DATABASE_TYPE_HASH:
         case EBR_DATABASE_TYPE_HASH:
         case MICROSOFT_DATABASE_TYPE_HASH:
         case SYBASE_DATABASE_TYPE_HASH:
         case IBM_DATABASE_TYPE_HASH:
         case IBM_AS400_DATABASE_TYPE_HASH:
         case HYPERSONIC_DATABASE_TYPE_HASH:
         case MYSQL_DATABASE_TYPE_HASH:
           sqltext = "INSERT INTO " + getRegistryViewName() +
             " (comp_id, comp_name, mrc_name, mr_name, " +
             " mr_type, owner, version, status)" +
             " SELECT comp_id, comp_name, 'XXXX' mrc_name, mr_name, " +
             " mr_type, owner, version, status " +
             "FROM " + getRegistryViewName() +
             " WHERE comp_id=? AND mrc_name=?";
         break;

         case POSTGRES_DATABASE_TYPE_HASH:
           sqltext = "INSERT INTO " + getRegistryTableName() +
             " (comp_id, comp_name, mrc_name, mr_name, " +
             " mr_type, owner, version, status)" +
             " SELECT comp_id, comp_name, 'XXXX' mrc_name, mr_name, " +
             " mr_type, owner, version, status " +
             "FROM " + getRegistryViewName() +
             " WHERE comp_id=? AND mrc_name=?";
         break;
       }
       stmt = m_conn.prepareStatement( sqltext );
       
       stmt.setString( 1, component_id.trim().toUpperCase() );
       stmt.setString( 2, source_mrc.trim().toUpperCase() );
       stmt.executeUpdate();
       stmt.close();

       /* Now rename 'XXXX' to be the target_mrc
        */
       switch (dbHashCode(m_databaseProductName))
       {
         case ORACLE_DATABASE_TYPE_HASH:
         case EBR_DATABASE_TYPE_HASH:
         case MICROSOFT_DATABASE_TYPE_HASH:
         case SYBASE_DATABASE_TYPE_HASH:
         case IBM_DATABASE_TYPE_HASH:
         case IBM_AS400_DATABASE_TYPE_HASH:
         case POSTGRES_DATABASE_TYPE_HASH:
         case HYPERSONIC_DATABASE_TYPE_HASH:
         case MYSQL_DATABASE_TYPE_HASH:
           sqltext = "UPDATE " + getRegistryViewName() +
             " SET mrc_name=? " +
             " WHERE comp_id=? AND mrc_name='XXXX'";
         break;
       }
       stmt = m_conn.prepareStatement( sqltext );
       
       stmt.setString( 1, target_mrc.trim().toUpperCase() );
       stmt.setString( 2, component_id.trim().toUpperCase() );
       stmt.executeUpdate();

       if (false == m_conn.getAutoCommit())
       {
         m_conn.commit();
       }
     }
     catch (SQLException e)
     {
       if (m_conn != null)
       {
         m_conn.close();
         m_conn = null;
       }
       throw e;
     }
     finally
     {
       if (stmt != null)
       {
         stmt.close();
         stmt = null;
       }
     }
  }

  /** This method will copy entries from sys.app_registry if no
    * APPSERVER entries exist in the schema_version_registry, then
    * grants registry access to the known schemas.
    */
  public void copyFromAppRegistry() throws SQLException
  {
     Statement stmt = null;

     try
     {
       /* see if there exists some APPSERVER rows
        */
       m_sqltext = "SELECT count(*)" +
         " FROM " + getRegistryViewName() +
         " WHERE mrc_name='APPSERVER'";
       String exists = executeVersionQuery();
    
       /* populate the registry only if no APPSERVER rows exist
        */
       if (exists.equals(ZERO))
       {
         stmt = m_conn.createStatement();

         /* NB: currently only for Oracle
          */
         m_sqltext = "INSERT INTO SYSTEM.SCHEMA_VERSION_REGISTRY$" +
           " (comp_id, comp_name, mrc_name, mr_name, mr_type, owner," +
           " version, status, start_time, modified)" +
           " SELECT comp_id, comp_name, 'APPSERVER', 'APPSERVER', 'APPSERVER'," +
           " schema, version, status, " + 
           getCurrentTimestampFunction() + ", " +
           getCurrentTimestampFunction() + " " +
           "FROM sys.app_registry " +
           " WHERE comp_id IN ('PORTAL', 'DISCOVERER', 'B2B', 'MRC', 'OID', 'SSO')";
         stmt.execute( m_sqltext );

         /* Replace the SYS owner of the B2B entry with the B2B schema.
          */
         m_sqltext = "UPDATE SYSTEM.SCHEMA_VERSION_REGISTRY$" +
         " SET owner='B2B' WHERE comp_id='B2B' AND owner='SYS'";
         stmt.execute( m_sqltext );

         /* Set the MR types of the SSO and OID entries.
          */
         m_sqltext = "UPDATE SYSTEM.SCHEMA_VERSION_REGISTRY$" +
           " SET mr_type='ORASSO' WHERE comp_id='SSO'";
         stmt.execute( m_sqltext );

         m_sqltext = "UPDATE SYSTEM.SCHEMA_VERSION_REGISTRY$" +
           " SET mr_type='IM', owner='ODS' WHERE comp_id='OID'";
         stmt.execute( m_sqltext );

         if (false == m_conn.getAutoCommit())
         {
           m_conn.commit();
         }
       }
     }
     catch (SQLException e)
     {
       if (m_conn != null)
       {
         m_conn.close();
         m_conn = null;
       }
       throw e;
     }
     finally
     {
        if (stmt != null)
        {
          stmt.close();
          stmt = null;
        }
     }

     // for all components
     grantRegistryAccessSilent( "PORTAL" );
     grantRegistryAccessSilent( "DISCOVERER" );
     grantRegistryAccessSilent( "B2B" );
     grantRegistryAccessSilent( "ODS" );   // aka IM
     grantRegistryAccessSilent( "ORASSO" );
  }

  /** Doubles single quotes so that a value can be used inside
    * a SQL string literal.
    */
  private static String escapeLiteral( String value )
  {
    return (value == null ? null : value.replace( "'", "''" ));
  }

  /** Returns a user name for use as an identifier in a SQL statement;
    * plain names are kept as they are, other names are double quoted.
    */
  private static String quoteIdentifier( String name ) throws SQLException
  {
    if (name == null || name.length() == 0 ||
        name.indexOf( '"' ) >= 0 || name.indexOf( '\u0000' ) >= 0)
    {
      throw new SQLException( "Invalid user name: " + name );
    }
    if (name.matches( "[A-Za-z][A-Za-z0-9_$#]*" ))
    {
      return (name);
    }
    return ("\"" + name + "\"");
  }

  /** private call to execute the version query in m_sqltext
    * and return the first column of the first row
    */
  private String executeVersionQuery () throws SQLException
  {
    String version = null;
    
    // after a reconnect m_stmt still belongs to the closed connection
    if (m_conn != null && (m_stmt.isClosed() || m_stmt.getConnection() != m_conn))
    {
      m_stmt = m_conn.createStatement();
    }
    m_rset = m_stmt.executeQuery( m_sqltext );
    m_rset.next();
    version = m_rset.getString( 1 );
    if (m_rset.wasNull())
    {
      version = ZERO;
    }
    
    if (m_rset != null)
    {
      m_rset.close();
      m_rset = null;
    }

    return (version);
  }

  public boolean registryTableExists()
  {
    /* Check whether the registry view exists
     */
    switch (dbHashCode(m_databaseProductName))
    {
      case ORACLE_DATABASE_TYPE_HASH:
      case EBR_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM all_objects " +
                    " WHERE object_name='SCHEMA_VERSION_REGISTRY' " + 
                    " AND object_type='VIEW'";
      break;

      case MICROSOFT_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM sys.all_objects " +
                    " WHERE name='schema_version_registry' " +
                    " AND type_desc='VIEW'";
      break;

      case SYBASE_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM sysobjects " +
                    " WHERE name='schema_version_registry' " +
                    " AND type='V'";
      break;

      case IBM_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM syscat.views " +
                    " WHERE viewname='SCHEMA_VERSION_REGISTRY' ";
      break;

      case IBM_AS400_DATABASE_TYPE_HASH:
        m_sqltext = "select count(*) from qsys2.systables" +
          " where table_type='V'" +
          " and table_name='SCHEMA_VERSION_REGISTRY'";
      break;

      case POSTGRES_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM pg_catalog.pg_views " +
                    " WHERE viewname='schema_version_registry' ";
      break;

      case HYPERSONIC_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM information_schema.system_tables" +
          " WHERE table_type='TABLE'" +
          " AND table_name='SCHEMA_VERSION_REGISTRY$'";
      break;

      case MYSQL_DATABASE_TYPE_HASH:
        m_sqltext = "SELECT count(*) FROM  information_schema.tables" + 
                    " where table_schema=database()" +
                    " and table_type='VIEW'" +
                    " AND table_name='schema_version_registry'";
      break;
      
      default:
        m_sqltext = "TO DO: Need to implement this database type: '"
                   + m_databaseProductName + "'";
    }
    try
    {
      String exists = executeVersionQuery();
      if (exists.equals(ZERO))
      {
        return (false);
      }
      // registry table exists
      else
      {
        return (true);
      }
    }
    catch (SQLException e)
    {
      System.out.println("Error: " + m_sqltext );
      return (false);
    }
  }

  /** Checks whether the app_registry view exists. Only done for Oracle.
    */
  public boolean appRegistryExists()
  {
    if (false == m_databaseProductName.equals( ORACLE_DATABASE_TYPE ))
    {
      return (false);
    }
    m_sqltext = "SELECT count(*) FROM all_objects " +
                " WHERE object_name='APP_REGISTRY' " + 
                " AND object_type='VIEW'";
    try
    {
      String exists = executeVersionQuery();
      if (exists.equals(ZERO))
      {
        return (false);
      }
      // app registry exists
      else
      {
        return (true);
      }
    }
    catch (SQLException e)
    {
      System.out.println("Error: " + m_sqltext );
      return (false);
    }
  }

  /** Returns the version of the schemas to be installed. This has
    * nothing to do with the versions of other component schemas
    * inside the repository.
    */
  public String getVersionNumber()
  {
    return (AS_PRODUCT_VERSION);
  }

  public String getDatabaseProductName()
  {
    return(m_databaseProductName);
  }

  public String getDatabaseProductVersion()
  {
    return(m_databaseProductVersion);
  }

  public String getDriverName()
  {
    return(m_driverName);
  }

  public String getDriverVersion()
  {
    return(m_driverVersion);
  }

  public String getDriverClass()
  {
    return(m_driverClass);
  }

  public String getDriverURL()
  {
    return(m_driverURL);
  }

  /** This method gets the schema_name for a given component id's registered
    * schema and assigns SELECT privileges on the schema_version_registry
    * to the given registered schema.
    */
  public void grantRegistryAccessToComponent( String comp_id )
                                              throws SQLException
  {
    String owner = null;
    
    try
    {
      owner = getOwnerFromRegistry( comp_id );
      grantRegistryAccess( owner );
    }
    catch (SQLException e)
    {
       e.printStackTrace();
       throw e;
    }
  }

  /** This method silently assigns SELECT privileges on the
    * schema_version_registry to the given user; errors are ignored.
    * Only done for Oracle.
    */
  public void grantRegistryAccessSilent( String owner )
  {
    // only Oracle uses this
    if (m_databaseProductName.equals( ORACLE_DATABASE_TYPE ))
    {
      try
      {
        grantRegistryAccess( owner );
      }
      catch (SQLException e)
      {
         // errors are ignored
      }
    }
  }

  /** This method assigns SELECT privileges on the schema_version_registry
    * to the given user. Only done for Oracle.
    */
  public void grantRegistryAccess( String owner ) throws SQLException
  {
    Statement stmt = null;

    // only Oracle uses this
    if (m_databaseProductName.equals( ORACLE_DATABASE_TYPE ))
    {
      String sqltext = "GRANT SELECT ON " + getRegistryViewName() +
                       " TO " + quoteIdentifier( owner );
      stmt = m_conn.createStatement();
      try
      {
        stmt.execute( sqltext );

        if (false == m_conn.getAutoCommit())
        {
          m_conn.commit();
        }
      }
      finally
      {
        stmt.close();
      }
    }
  }

  /** Method returns a boolean to indicate if the given component id and 
    * schema has already been previously upgraded (i.e. to do a re-upgrade). 
    */
  public boolean schemaHasBeenUpgraded(
    String comp_id, 
    String schema_name
    ) throws SQLException
  {                                               
    m_sqltext = "SELECT count(upgraded) FROM " + getRegistryViewName() +
      " WHERE comp_id='" + escapeLiteral(comp_id) + "' AND owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "' AND upgraded='Y'";
    String count = executeVersionQuery();
    return (!count.equals(ZERO));
  }

  /** Method returns a boolean to indicate if the given schema has already been 
    * previously upgraded.
    */
  public boolean schemaHasBeenUpgraded( String schema_name ) throws SQLException
  {                                               
    m_sqltext = "SELECT count(upgraded) " +
      "FROM " + getRegistryViewName() +
      " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "' AND upgraded='Y'";
    String count = executeVersionQuery();
    return (!count.equals(ZERO));
  }

  /** This method registers a component by copying the MDS entries
    * owned by the given MDS schema under the given component id and name.
    */
  public void registerMdsComponent(
    String component_id,
    String component_name,
    String mds_schema_name ) throws SQLException
  {
    Statement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }
      stmt = m_conn.createStatement();

      sqltext = "INSERT INTO " + getRegistryTableName() +
        " (comp_id, comp_name, mrc_name, mr_name, " +
        " mr_type, owner, version, status)" +
        " SELECT '" + escapeLiteral(component_id.trim().toUpperCase()) + "', '" + escapeLiteral(component_name) + "'" +
        ", mrc_name, mr_name, " +
        " mr_type, owner, version, status" +
        " FROM " + getRegistryViewName() + " WHERE comp_id='MDS'" +
        " AND owner='" + escapeLiteral(mds_schema_name.trim().toUpperCase()) + "'";
      stmt.execute( sqltext );

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setCustom1ForComponent(
    String component_id, 
    float value ) throws SQLException
  { 
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }

      sqltext = "UPDATE " + getRegistryTableName() +
        " SET custom1=?" + 
        " WHERE comp_id=? AND mrc_name=?";

      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setFloat( 1, value ); // custom1=
      stmt.setString( 2, component_id.trim().toUpperCase() ); // comp_id=
      stmt.setString( 3, getMRCNamespace() ); // mrc_name=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }
  
  public void setCustom1ForComponent(
    String component_id, 
    String value ) throws SQLException
  { 
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }

      sqltext = "UPDATE " + getRegistryTableName() +
        " SET custom2=?" + 
        " WHERE comp_id=? AND mrc_name=?";

      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, value ); // custom2=
      stmt.setString( 2, component_id.trim().toUpperCase() ); // comp_id=
      stmt.setString( 3, getMRCNamespace() ); // mrc_name=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }
  
  public void setCustom1ForSchema(
    String schema_name, 
    float value ) throws SQLException
  { 
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }

      sqltext = "UPDATE " + getRegistryTableName() +
        " SET custom1=?" + 
        " WHERE owner=?";

      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setFloat( 1, value ); // custom1=
      stmt.setString( 2, schema_name.trim().toUpperCase() ); // owner=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public void setCustom2ForSchema(
    String schema_name, 
    String value ) throws SQLException
  { 
    PreparedStatement stmt = null;
    String sqltext = null;

    try
    {
      if (m_conn == null)
      {
        m_conn = DriverManager.getConnection( m_connectString );
      }

      sqltext = "UPDATE " + getRegistryTableName() +
        " SET custom2=?" + 
        " WHERE owner=?";

      stmt = m_conn.prepareStatement( sqltext );
      
      stmt.setString( 1, value ); // custom2=
      stmt.setString( 2, schema_name.trim().toUpperCase() ); // owner=
      stmt.executeUpdate();

      if (false == m_conn.getAutoCommit())
      {
        m_conn.commit();
      }
    }
    catch (SQLException e)
    {
      if (m_conn != null)
      {
        m_conn.close();
        m_conn = null;
      }
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        stmt.close();
        stmt = null;
      }
    }
  }

  public float getCustom1ForComponent(
    String comp_id ) throws SQLException
  {
    m_sqltext = "SELECT custom1 FROM " + getRegistryTableName() +
                " WHERE comp_id='" + escapeLiteral(comp_id.trim().toUpperCase()) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    float custom1 = Float.parseFloat(executeVersionQuery());
    return (custom1);
  }

  public String getCustom2ForComponent(
    String comp_id ) throws SQLException
  {
    m_sqltext = "SELECT custom2 FROM " + getRegistryTableName() +
                " WHERE comp_id='" + escapeLiteral(comp_id.trim().toUpperCase()) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String custom2 = executeVersionQuery();
    return (custom2);
  }

  public float getCustom1ForSchema(
    String schema_name ) throws SQLException
  {
    m_sqltext = "SELECT custom1 FROM " + getRegistryTableName() +
        " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'";
    float custom1 = Float.parseFloat(executeVersionQuery());
    return (custom1);
  }

  public String getCustom2ForSchema(
    String schema_name ) throws SQLException
  {
    m_sqltext = "SELECT custom2 FROM " + getRegistryTableName() +
                " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'" +
                " AND mrc_name='" + escapeLiteral(getMRCNamespace()) + "'";
    String custom2 = executeVersionQuery();
    return (custom2);
  }

  /** Returns the mrc_namespace registered for a given owner.
    */
  public String getMRCNamespaceForSchema(
    String schema_name ) throws SQLException
  {
    m_sqltext = "SELECT mrc_name " +
        "FROM " + getRegistryViewName() +
        " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'";
    String mrc_namespace = executeVersionQuery();
    return (mrc_namespace);
  }

  /** This method gets the mrc_name associated with this component and schema.
    */
  public String getMRCNamespaceForSchema(
    String comp_id,
    String schema_name ) throws SQLException
  {
    m_sqltext = "SELECT mrc_name " +
        "FROM " + getRegistryViewName() +
        " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'" +
        " AND comp_id='" + escapeLiteral(comp_id.trim().toUpperCase()) + "'";
    String mrc_namespace = executeVersionQuery();
    return (mrc_namespace);
  }

  /** This method gets the comp_id associated with this schema.
    * When there are multiple components the first
    * result is returned.
    */
  public String getComponentForSchema( String schema_name ) throws SQLException
  {
    m_sqltext = "SELECT comp_id " +
        "FROM " + getRegistryViewName() +
        " WHERE owner='" + escapeLiteral(schema_name.trim().toUpperCase()) + "'" +
        " ORDER BY comp_id DESC"; // DISCOVERER is before B2B
    String comp_id = executeVersionQuery();
    return (comp_id);
  }

  // Hash code of the product name; every DB2 variant except DB2/AS400 maps to DB2
  private int dbHashCode(String product_name)
  {
    int hash = product_name.hashCode();
    switch (hash)
    {
      // DB2/AS400 keeps its own hash
      case IBM_AS400_DATABASE_TYPE_HASH:
        break;

      default:
        if (product_name.startsWith("DB2"))
        {  
          hash = IBM_DATABASE_TYPE_HASH;
        }
    }
    return (hash);
  }
}
