/* Stand-in for the Oracle thin driver (oracle.jdbc.driver.OracleDriver):
 * jdbc:oracle:thin:user/password@//host:port/database, or
 * jdbc:oracle:thin:@//host:port/database with the user and password in the
 * Properties, opens the MariaDB server in sql_mode ORACLE.  It holds the
 * database SYSTEM, the role DBA and an all_objects view of the SYSTEM and
 * sys schemas; a public synonym is made as a view.
 */
package oracle.jdbc.driver;

import java.util.Properties;

import standin.StandInDriver;

public class OracleDriver extends StandInDriver
{
  private static final String SYNONYM = "CREATE OR REPLACE PUBLIC SYNONYM ";

  static
  {
    register( new OracleDriver() );
  }

  public OracleDriver()
  {
    super( "jdbc:oracle:thin:", "Oracle",
           "SET sql_mode='ORACLE'",
           "CREATE DATABASE IF NOT EXISTS SYSTEM",
           "CREATE ROLE IF NOT EXISTS DBA",
           "CREATE OR REPLACE VIEW all_objects AS" +
           " SELECT table_schema owner, UPPER(table_name) object_name," +
           " CASE table_type WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END object_type" +
           " FROM information_schema.tables WHERE table_schema IN ('SYSTEM', 'sys')" );
  }

  protected String address( String tail, Properties props )
  {
    int at = tail.lastIndexOf( '@' );
    String credentials = tail.substring( 0, at );
    if (credentials.length() > 0)
    {
      int slash = credentials.indexOf( '/' );
      props.setProperty( "user", credentials.substring( 0, slash ) );
      props.setProperty( "password", credentials.substring( slash + 1 ) );
    }
    return (tail.substring( at + 1 ));
  }

  /** CREATE OR REPLACE PUBLIC SYNONYM x FOR y runs as
    * CREATE OR REPLACE VIEW x AS SELECT * FROM y
    */
  protected String rewrite( String sql )
  {
    if (!sql.toUpperCase().startsWith( SYNONYM ))
    {
      return (sql);
    }
    String[] words = sql.substring( SYNONYM.length() ).trim().split( "\\s+" );
    return ("CREATE OR REPLACE VIEW " + words[0] + " AS SELECT * FROM " + words[2]);
  }
}
