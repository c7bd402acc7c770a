/* Stand-in for WebLogic's Sybase driver (weblogic.jdbc.sybase.SybaseDriver):
 * jdbc:weblogic:sybase://host:port/database;User=u;Password=p opens the
 * MariaDB server in sql_mode MSSQL.  It holds the database dbo, a
 * sysobjects view of its tables and the function getdate().
 */
package weblogic.jdbc.sybase;

import standin.StandInDriver;

public class SybaseDriver extends StandInDriver
{
  static
  {
    register( new SybaseDriver() );
  }

  public SybaseDriver()
  {
    super( "jdbc:weblogic:sybase:", "SQL Server",
           "SET sql_mode='MSSQL'",
           "CREATE DATABASE IF NOT EXISTS dbo",
           "CREATE OR REPLACE VIEW sysobjects AS" +
           " SELECT table_name name," +
           " CASE table_type WHEN 'VIEW' THEN 'V' ELSE 'U' END type" +
           " FROM information_schema.tables WHERE table_schema='dbo'",
           "CREATE FUNCTION IF NOT EXISTS getdate() RETURNS DATETIME RETURN NOW()" );
  }
}
