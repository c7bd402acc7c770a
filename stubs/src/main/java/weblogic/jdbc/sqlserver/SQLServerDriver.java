/* Stand-in for WebLogic's SQL Server driver
 * (weblogic.jdbc.sqlserver.SQLServerDriver):
 * jdbc:weblogic:sqlserver://host:port/database;User=u;Password=p opens the
 * MariaDB server in sql_mode MSSQL.  It holds the database dbo and a
 * sys.all_objects view of its tables.
 */
package weblogic.jdbc.sqlserver;

import standin.StandInDriver;

public class SQLServerDriver extends StandInDriver
{
  static
  {
    register( new SQLServerDriver() );
  }

  public SQLServerDriver()
  {
    super( "jdbc:weblogic:sqlserver:", "Microsoft SQL Server",
           "SET sql_mode='MSSQL'",
           "CREATE DATABASE IF NOT EXISTS dbo",
           "CREATE OR REPLACE VIEW sys.all_objects AS" +
           " SELECT table_name name," +
           " CASE table_type WHEN 'VIEW' THEN 'VIEW' ELSE 'USER_TABLE' END type_desc" +
           " FROM information_schema.tables WHERE table_schema='dbo'" );
  }
}
