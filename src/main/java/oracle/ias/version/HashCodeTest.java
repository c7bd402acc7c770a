/*
 * Computes the Java String hash code of each supported database-type name and prints each value as
 * a ready-made Java constant declaration. The string constants are the input. The hash fields are
 * computed from them when the class is initialized. main only formats the fields into source-code
 * lines on standard output. The printed lines hold literal numbers, so a class that pastes them
 * gets compile-time constants, which these computed fields are not.
 */
package oracle.ias.version;

public class HashCodeTest
{
  public static final String EBR_DATABASE_TYPE =      "EBR" ;

  public static final String ORACLE_DATABASE_TYPE =      "Oracle" ;

  public static final String MICROSOFT_DATABASE_TYPE =   "Microsoft SQL Server" ;
  public static final String IBM_DATABASE_TYPE =         "DB2" ;
  public static final String IBM_AS400_DATABASE_TYPE =   "DB2/AS400" ;
  public static final String POSTGRES_DATABASE_TYPE =    "PostgreSQL" ;
  public static final String HYPERSONIC_DATABASE_TYPE =  "HSQL Database Engine" ;
  public static final String SYBASE_DATABASE_TYPE =      "SQL Server" ;
  public static final String MYSQL_DATABASE_TYPE = "MySQL" ;

  /**
   * Calling hashCode() keeps these fields out of constant expressions, so they get their values
   * when the class initializes and cannot serve as switch labels. String.hashCode is fixed by the
   * platform as s[0]*31^(n-1)+...+s[n-1] in wrapping int arithmetic, so every JVM gives the same
   * values. For example, "AB" gives 65*31+66 = 2081.
   */
  public static final int EBR_DATABASE_TYPE_HASH = EBR_DATABASE_TYPE.hashCode() ;
  public static final int ORACLE_DATABASE_TYPE_HASH = ORACLE_DATABASE_TYPE.hashCode() ;
  public static final int MICROSOFT_DATABASE_TYPE_HASH = MICROSOFT_DATABASE_TYPE.hashCode() ;
  public static final int IBM_DATABASE_TYPE_HASH = IBM_DATABASE_TYPE.hashCode() ;
  public static final int IBM_AS400_DATABASE_TYPE_HASH = IBM_AS400_DATABASE_TYPE.hashCode() ;
  public static final int POSTGRES_DATABASE_TYPE_HASH = POSTGRES_DATABASE_TYPE.hashCode() ;
  public static final int HYPERSONIC_DATABASE_TYPE_HASH = HYPERSONIC_DATABASE_TYPE.hashCode() ;
  public static final int SYBASE_DATABASE_TYPE_HASH = SYBASE_DATABASE_TYPE.hashCode() ;
  public static final int MYSQL_DATABASE_TYPE_HASH = MYSQL_DATABASE_TYPE.hashCode() ;

  /**
   * Writes one tab-indented line per hash field, in the same order as the string constants. Each
   * line has the form "public static final int NAME = value ;". The fields are not recomputed
   * here.
   */
  public static void main(String[] args)
  {
    System.out.println("\tpublic static final int EBR_DATABASE_TYPE_HASH = "+EBR_DATABASE_TYPE_HASH+" ;") ;

    System.out.println("\tpublic static final int ORACLE_DATABASE_TYPE_HASH = "+ORACLE_DATABASE_TYPE_HASH+" ;") ;

    System.out.println("\tpublic static final int MICROSOFT_DATABASE_TYPE_HASH = "+MICROSOFT_DATABASE_TYPE_HASH+" ;") ;
    System.out.println("\tpublic static final int IBM_DATABASE_TYPE_HASH = "+IBM_DATABASE_TYPE_HASH+" ;") ;
    System.out.println("\tpublic static final int IBM_AS400_DATABASE_TYPE_HASH = "+IBM_AS400_DATABASE_TYPE_HASH+" ;") ;
    System.out.println("\tpublic static final int POSTGRES_DATABASE_TYPE_HASH = "+POSTGRES_DATABASE_TYPE_HASH+" ;") ;
    System.out.println("\tpublic static final int HYPERSONIC_DATABASE_TYPE_HASH = "+HYPERSONIC_DATABASE_TYPE_HASH+" ;") ;
    System.out.println("\tpublic static final int SYBASE_DATABASE_TYPE_HASH = "+SYBASE_DATABASE_TYPE_HASH+" ;") ;
    System.out.println("\tpublic static final int MYSQL_DATABASE_TYPE_HASH = "+MYSQL_DATABASE_TYPE_HASH+" ;") ;
  }
}
