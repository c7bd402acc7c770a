/* Stand-in for MySQL Connector/J (com.mysql.jdbc.Driver), which is not used
 * here: jdbc:mysql://host:port/database?user=u&password=p opens the MariaDB
 * server, whose driver answers the product name MySQL.
 */
package com.mysql.jdbc;

import java.util.Properties;

import standin.StandInDriver;

public class Driver extends StandInDriver
{
  static
  {
    register( new Driver() );
  }

  public Driver()
  {
    super( "jdbc:mysql:", null );
  }

  protected String address( String tail, Properties props )
  {
    props.setProperty( "useMysqlMetadata", "true" );
    return (tail);
  }
}
