/*
 * A command-line check of database connectivity that takes user, password, connect string and
 * database type as arguments. It turns the short type aliases shown by usage into full type names
 * before passing all four to SchemaVersion. On success it prints driver and product metadata and
 * whether the registry table exists. It exits with status 2 for a wrong argument count and 1 when
 * an SQLException is thrown.
 */
package oracle.ias.version;

import java.sql.SQLException;

public class TestDatabaseConnection
{
  public static void main(String[] args)
  {
    System.out.println("Database connection test, uses SchemaVersion class.  v. 11.1.1.7.0") ;

    // Exactly four arguments are accepted, so both too few and too many stop the run.
    if ( args.length != 4 )
    {
        System.err.println("ERROR: "+args.length+" arguments passed, 4 required") ;
        usage() ;
        System.exit(2) ;
    }
    String username = args[0] ;
    String password = args[1] ;
    String connect_string = args[2] ;
    String database_type  = args[3] ;

    // Only these three aliases are rewritten, and the match is case-sensitive. Any other value,
    // such as "Oracle" or "microsoft", is passed through unchanged.
    if ( database_type.equals("Microsoft") )
    {
        database_type = "Microsoft SQL Server" ;
    }
    else if ( database_type.equals("HSQL") )
    {
        database_type = "HSQL Database Engine" ;
    }
    else if ( database_type.equals("Sybase") )
    {
        database_type = "SQL Server" ;
    }
    // The usage text is printed on every valid run, not only on errors.
    usage() ;
    // The password is deliberately left out of this echo of the inputs.
    System.out.println("username='"+username+"'") ;
    System.out.println("connect_string='"+connect_string+"'") ;
    System.out.println("database_type='"+database_type+"'") ;

    try
    {
        // Reaching the next line is reported as a successful connection. An SQLException thrown
        // anywhere in this block goes to the catch below. Other exceptions are not caught here.
        SchemaVersion sver = new SchemaVersion(username,password,connect_string,database_type) ;
        System.out.println("SUCCESS: Connected to database "+connect_string+" as user '"+username+"'\n");
        System.out.println("databaseProductName="+sver.getDatabaseProductName()) ;
        System.out.println("databaseProductVersion="+sver.getDatabaseProductVersion()) ;
        System.out.println("driverName="+sver.getDriverName()) ;
        System.out.println("driverVersion="+sver.getDriverVersion()) ;

        System.out.println("Registry table '"+sver.getRegistryTableName()+"' exists? "+sver.registryTableExists()) ;
    }
    catch ( SQLException e )
    {
        System.err.println("ERROR cannot connect to database "+connect_string+" as user '"+username+"'\n");
        // getErrorCode returns the vendor-specific code from the driver, not an SQL state.
        int ecode = e.getErrorCode() ;
        System.err.println("Error code: "+ecode) ;
        e.printStackTrace() ;
        System.exit(1) ;
    }
  }
  /**
   * Lists the accepted type names, including the short aliases Microsoft, HSQL and Sybase that
   * main rewrites.
   */
  private static void usage()
  {
        System.out.println("Usage:  testdb <username> <password> <connect_string> <database_type>") ;
        System.out.println("Supported database types are:") ;
        System.out.println("Oracle") ;
        System.out.println("Microsoft") ;
        System.out.println("DB2") ;
        System.out.println("DB2/AS400") ;
        System.out.println("PostgreSQL") ;
        System.out.println("HSQL") ;
        System.out.println("Sybase") ;
        System.out.println("MySQL") ;
        System.out.println() ;
  }
}
