/* Stand-in for WebLogic's DB2 driver (weblogic.jdbc.db2.DB2Driver):
 * jdbc:weblogic:db2://host:port/database;User=u;Password=p opens the
 * MariaDB server in sql_mode DB2.  It holds the database NULLID and a
 * syscat.views view of its views.
 */
package weblogic.jdbc.db2;

import standin.StandInDriver;

public class DB2Driver extends StandInDriver
{
  static
  {
    register( new DB2Driver() );
  }

  public DB2Driver()
  {
    super( "jdbc:weblogic:db2:", "DB2/LINUXX8664",
           "SET sql_mode='DB2'",
           "CREATE DATABASE IF NOT EXISTS NULLID",
           "CREATE DATABASE IF NOT EXISTS syscat",
           "CREATE OR REPLACE VIEW syscat.views AS" +
           " SELECT table_name viewname" +
           " FROM information_schema.views WHERE table_schema='NULLID'" );
  }
}
