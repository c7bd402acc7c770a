/* Stand-in, not the real thing: the shared part of the JDBC drivers in
 * stubs/, which stand in for the Oracle, MySQL and WebLogic drivers that
 * can't be had here.  Each one opens its connection on a MariaDB server
 * with MariaDB Connector/J, runs its setup statements (the sql_mode of its
 * database and what that database would already hold) and answers the
 * product name of its database; everything else goes to MariaDB unchanged.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class StandInDriver implements Driver
{
  private final String m_prefix;
  private final String m_productName;
  private final String[] m_setup;

  /** product_name null: the connection is MariaDB's own, unwrapped.
    */
  protected StandInDriver( String prefix, String product_name, String... setup )
  {
    m_prefix = prefix;
    m_productName = product_name;
    m_setup = setup;
  }

  /** Registers a driver with DriverManager, as each subclass does when
    * it is loaded (java.sql.Driver service files only load the class).
    */
  protected static void register( Driver driver )
  {
    try
    {
      DriverManager.registerDriver( driver );
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError( e );
    }
  }

  /** Returns the //host:port/database part of the URL tail and puts the
    * user and password into props; this is the WebLogic form
    * //host:port/database;User=u;Password=p
    */
  protected String address( String tail, Properties props )
  {
    String[] parts = tail.split( ";" );
    for (int i = 1; i < parts.length; i++)
    {
      int eq = parts[i].indexOf( '=' );
      props.setProperty( parts[i].substring( 0, eq ).trim().toLowerCase(),
                         parts[i].substring( eq + 1 ) );
    }
    return (parts[0]);
  }

  /** Returns the SQL text that MariaDB runs for the given one.
    */
  protected String rewrite( String sql )
  {
    return (sql);
  }

  public Connection connect( String url, Properties info ) throws SQLException
  {
    if (!acceptsURL( url ))
    {
      return (null);
    }
    Properties props = new Properties();
    if (info != null)
    {
      props.putAll( info );
    }
    String target = "jdbc:mariadb:" + address( url.substring( m_prefix.length() ), props );
    Connection conn = new org.mariadb.jdbc.Driver().connect( target, props );
    Statement stmt = conn.createStatement();
    for (String sql : m_setup)
    {
      stmt.execute( sql );
    }
    stmt.close();
    if (m_productName == null)
    {
      return (conn);
    }
    Connection[] outer = new Connection[1];
    outer[0] = (Connection)wrap( Connection.class, conn, outer );
    return (outer[0]);
  }

  /** Hands every call on to target, but answers the product name, rewrites
    * a leading SQL text argument and wraps the statements and metadata
    * that it returns, whose getConnection answers outer[0].
    */
  private Object wrap( Class<?> type, Object target, Connection[] outer )
  {
    InvocationHandler handler = (proxy, method, args) ->
    {
      String name = method.getName();
      if (name.equals( "getDatabaseProductName" ))
      {
        return (m_productName);
      }
      if (name.equals( "getConnection" ) && type != Connection.class)
      {
        return (outer[0]);
      }
      if (args != null && args.length > 0 && args[0] instanceof String)
      {
        args[0] = rewrite( (String)args[0] );
      }
      Object result;
      try
      {
        result = method.invoke( target, args );
      }
      catch (InvocationTargetException e)
      {
        throw e.getCause();
      }
      Class<?> returned = method.getReturnType();
      if (result != null &&
          (Statement.class.isAssignableFrom( returned ) || returned == DatabaseMetaData.class))
      {
        result = wrap( returned, result, outer );
      }
      return (result);
    };
    return (Proxy.newProxyInstance( StandInDriver.class.getClassLoader(), new Class<?>[] { type }, handler ));
  }

  public boolean acceptsURL( String url )
  {
    return (url != null && url.startsWith( m_prefix ));
  }

  public DriverPropertyInfo[] getPropertyInfo( String url, Properties info )
  {
    return (new DriverPropertyInfo[0]);
  }

  public int getMajorVersion()
  {
    return (1);
  }

  public int getMinorVersion()
  {
    return (0);
  }

  public boolean jdbcCompliant()
  {
    return (false);
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException( "getParentLogger" );
  }
}
