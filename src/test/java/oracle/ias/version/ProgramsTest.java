/*
 * Runs the package's command-line programs and checks what they print and how they exit. Programs
 * that return normally run in this JVM with System.out and System.err captured. testdb runs that
 * end in System.exit use a child JVM on the same class path. Registries are dropped once before
 * all tests, so testdbConnects finds no registry table.
 */
package oracle.ias.version;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProgramsTest
{
  @BeforeAll
  static void dropRegistries() throws Exception
  {
    Databases.dropRegistries();
  }

  /** Runs a main method and returns what it printed, out and err.
    */
  private static String run( Class<?> program, String... args ) throws Exception
  {
    // The original streams are saved so the finally block can restore them even when main throws;
    // otherwise later output would go to the dropped buffer.
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Both streams write into one autoflushing buffer, so out and err text stays in the order it
    // was printed.
    System.setOut( new PrintStream( printed, true ) );
    System.setErr( new PrintStream( printed, true ) );
    try
    {
      // The target is null because main is static; casting to Object passes the array as the
      // single argument instead of spreading it as varargs. An exception from main arrives wrapped
      // in InvocationTargetException.
      program.getMethod( "main", String[].class ).invoke( null, (Object)args );
    }
    finally
    {
      System.setOut( out );
      System.setErr( err );
    }
    return (printed.toString());
  }

  @Test
  void testdbConnects() throws Exception
  {
    String printed = run( TestDatabaseConnection.class, Databases.PG_USER, Databases.PG_PASSWORD,
                          Databases.PG, "PostgreSQL" );
    assertTrue( printed.contains( "SUCCESS: Connected to database " + Databases.PG ), printed );
    assertTrue( printed.contains( "databaseProductName=PostgreSQL" ), printed );
    assertTrue( printed.contains( "Registry table 'public.schema_version_registry$' exists? false" ), printed );
  }

  /** Starts testdb in a child JVM, as it ends with System.exit.
    */
  private static Process testdb( String... args ) throws Exception
  {
    // Uses the running JVM's java binary and class path, with the main class followed by args.
    List<String> command = new ArrayList<>( List.of(
      System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java",
      "-cp", System.getProperty( "java.class.path" ), TestDatabaseConnection.class.getName() ) );
    command.addAll( List.of( args ) );
    // Merging stderr into stdout lets one read collect everything the child printed.
    return (new ProcessBuilder( command ).redirectErrorStream( true ).start());
  }

  @Test
  void testdbWrongPassword() throws Exception
  {
    Process process = testdb( Databases.MARIADB_USER, "wrong password", Databases.MARIADB, "MySQL" );
    // Reading to end of stream before waitFor keeps the child from blocking on a full output pipe.
    String printed = new String( process.getInputStream().readAllBytes() );
    assertEquals( 1, process.waitFor() );
    assertTrue( printed.contains( "ERROR cannot connect to database " + Databases.MARIADB ), printed );
    assertFalse( printed.contains( "SUCCESS" ), printed );
  }

  @Test
  void testdbUsage() throws Exception
  {
    // Three arguments, one short of the four required; the expected exit status is 2.
    Process process = testdb( "a", "b", "c" );
    String printed = new String( process.getInputStream().readAllBytes() );
    assertEquals( 2, process.waitFor() );
    assertTrue( printed.contains( "ERROR: 3 arguments passed, 4 required" ), printed );
    assertTrue( printed.contains( "Usage:  testdb <username> <password> <connect_string> <database_type>" ), printed );
  }

  @Test
  void hashCodesMatchSchemaVersion() throws Exception
  {
    // Each matched line has the form int NAME = -123 ; where group 1 names a public static int
    // field of SchemaVersion, read by reflection and compared with the printed value in group 2.
    Matcher line = Pattern.compile( "int (\\w+) = (-?\\d+) ;" ).matcher( run( HashCodeTest.class ) );
    int count = 0;
    while (line.find())
    {
      assertEquals( SchemaVersion.class.getField( line.group( 1 ) ).getInt( null ),
                    Integer.parseInt( line.group( 2 ) ), line.group( 1 ) );
      count++;
    }
    // The count check keeps the test from passing when the pattern matches nothing and the loop
    // never runs.
    assertEquals( 9, count );
  }
}
