/*
 * Wraps a single SchemaVersion object in static helper methods that create the registry table, add
 * or drop registry entries, mark components loaded or valid, and grant registry access. Each
 * initialize overload stores the connection, its metadata, a new SchemaVersion and the trace
 * setting in static fields shared by every other method. Overloads that take a Connection call
 * initialize themselves, while overloads without one call s_ver directly and so need an earlier
 * initialize, or s_ver is still null. Deprecated methods do nothing.
 */
package oracle.ias.version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SchemaVersionUtil
{
  /**
   * Replaced on every initialize call, so the most recent connection decides which database every
   * later call without a Connection argument works on.
   */
  protected static SchemaVersion s_ver = null ;
  /**
   * Read from the system property only inside initialize, so changing the property afterwards has
   * no effect until the next initialize.
   */
  protected static String s_trace = null ;
  protected final static String TRACE_FLAG = "traceSchemaVersionUtil" ;
  protected static Connection s_conn = null ;
  /**
   * Kept so trace messages can report the connected user name.
   */
  protected static DatabaseMetaData s_metadata = null ;

  public static void initialize(Connection conn, String mrc_name)
   throws SQLException
  {
    s_ver = new SchemaVersion(conn) ;
    s_conn = conn ;
    s_metadata = s_conn.getMetaData() ;
    // The namespace is set on the new SchemaVersion after construction; the one-argument overload
    // never sets it.
    s_ver.setMRCNamespace(mrc_name) ;
    s_trace = System.getProperty(TRACE_FLAG) ;
  }

  public static void initialize(Connection conn)
   throws SQLException
  {
    // This message is checked against the trace setting left by any earlier initialize, because
    // s_trace is only read again a few lines below.
    traceMessage("entering SchemaVersionUtil.initialize") ;
    s_ver = new SchemaVersion(conn) ;
    s_conn = conn ;
    s_metadata = s_conn.getMetaData() ;
    s_trace = System.getProperty(TRACE_FLAG) ;
    traceMessage("finished SchemaVersionUtil.initialize") ;
  }

  public static SchemaVersion getSchemaVersion()
  {
    return s_ver ;
  }

  public static void utilCreateRegistryTable(Connection conn)
    throws SQLException
  {
    traceMessage("entering utilCreateRegistryTable") ;
    traceMessage("Calling initialize method") ;
    initialize(conn);
    traceMessage("Finished initialize, now checking if registry table exists") ;
    // Checking first means repeated calls do not try to create the table a second time.
    if ( false == s_ver.registryTableExists() )
    {
      traceMessage("Registry table does not exist yet");
      traceMessage("calling createRegistryTable with conn=" + conn + " , user name = " + s_metadata.getUserName()) ;
      s_ver.createRegistryTable() ;
      traceMessage("finished createRegistryTable") ;
    }
    else
    {
      traceMessage("registry table exists, did not call createRegistryTable") ;
    }
    //-- If the application registry exists, copy it over.
    if ( true == s_ver.appRegistryExists() )
      s_ver.copyFromAppRegistry() ;
  }

  // util method for convenience
  public static void utilCreateRegistryAndCopyData(Connection conn)
    throws SQLException
  {
    // Unlike utilCreateRegistryTable, this does not check whether the table exists before creating
    // it, and it always copies.
    initialize(conn);
    s_ver.createRegistryTable() ;
    s_ver.copyFromAppRegistry() ;
  }

  /**
   * @deprecated
   */
  @Deprecated
  public static void utilDropRegistryTable(Connection conn)
    throws SQLException
  {
    // doing nothing
  }

  public static void utilCreateRegistryEntry(Connection conn,
      String component_id,
      String component_name,
      String mrc_name,
      String mr_name,
      String mr_type,
      String schema,
      String version,
      String status)
  throws SQLException
  {
    // Reinitializing with mrc_name gives the new SchemaVersion the same namespace as the entry
    // being created.
    initialize(conn, mrc_name);
    traceMessage("calling createRegistryEntry with conn=" + conn + " , user name = " + s_metadata.getUserName()) ;
    traceMessage("createRegistryEntry(" + component_id + ","
        + component_name + ","
        + mrc_name + ","
        + mr_name + ","
        + mr_type + ","
        + schema + ","
        + version + ","
        + status) ;
    // Hands off to the overload without a Connection, which uses the s_ver just built.
    utilCreateRegistryEntry(component_id,
        component_name,
        mrc_name,
        mr_name,
        mr_type,
        schema,
        version,
        status) ;
    traceMessage("completed createRegistryEntry with conn=" + conn) ;
  }

  public static void utilCreateRegistryEntry(
      String component_id,
      String component_name,
      String mrc_name,
      String mr_name,
      String mr_type,
      String schema,
      String version,
      String status)
  throws SQLException
  {
    traceMessage("createRegistryEntry(" + component_id + ","
        + component_name + ","
        + mrc_name + ","
        + mr_name + ","
        + mr_type + ","
        + schema + ","
        + version + ","
        + status) ;
    // Uses s_ver as set by the latest initialize, which must have happened before this call.
    s_ver.createRegistryEntry(
        component_id,
        component_name,
        mrc_name,
        mr_name,
        mr_type,
        schema,
        version,
        status) ;

    traceMessage("completed createRegistryEntry") ;
  }
  public static void utilDropRegistryEntry(Connection conn,
      String component_id,
      String mrc_name,
      String mr_name)
  throws SQLException
  {
    // Sets the namespace to mrc_name before the entry is dropped.
    initialize(conn, mrc_name);
    traceMessage("calling utilDropRegistryEntry with conn=" + conn + " , user name = " + s_metadata.getUserName()) ;
    utilDropRegistryEntry(component_id,
        mrc_name, mr_name) ;
    traceMessage("finished utilDropRegistryEntry with conn=" + conn) ;
  }

  public static void utilDropRegistryEntry(
      String component_id,
      String mrc_name,
      String mr_name)
  throws SQLException
  {
    traceMessage("calling dropRegistryEntry: " + component_id + ", " + mrc_name + ", " + mr_name) ;
    s_ver.dropRegistryEntry(component_id, mrc_name, mr_name) ;
  }
  /**
   * @deprecated
   */
  @Deprecated
  public static void utilSetComponentLoading(String component_id, String schema)
  throws SQLException
  {
    // no-op
  }
  public static void utilSetComponentLoaded(String component_id)
  throws SQLException
  {
    traceMessage("calling setComponentLoaded " + component_id) ;
    // Needs a prior initialize; with s_ver still null this throws a NullPointerException.
    s_ver.setComponentLoaded(component_id);
    traceMessage("finished setComponentLoaded " + component_id) ;
  }
  /**
   * @deprecated
   */
  @Deprecated
  public static void utilSetComponentUpgrading(String component_id, String schema)
  throws SQLException
  {
    // no-op
  }
  /**
   * @deprecated
   */
  @Deprecated
  public static void utilSetComponentUpgraded(String component_id)
  throws SQLException
  {
    // no-op
  }

  public static void utilSetComponentValid(String component_id)
  throws SQLException
  {
    traceMessage("calling setComponentValid " + component_id) ;
    s_ver.setComponentValid(component_id) ;
    traceMessage("finished setComponentValid " + component_id) ;
    // grant access to registry table for this component
    // do this AFTER the component is valid
    traceMessage("calling grantRegistryAccessTocomponent " + component_id) ;
    s_ver.grantRegistryAccessToComponent(component_id);
    traceMessage("finished grantRegistryAccessTocomponent " + component_id) ;
  }

  /**
   * Does the same two steps in the same order as the overload above, but on a freshly initialized
   * s_ver with the given namespace.
   */
  public static void utilSetComponentValid(Connection conn,
        String mrc_name,
      String component_id) throws SQLException
   {
    initialize(conn, mrc_name);
    traceMessage("setComponentValid with conn= " + conn
        + " , user name = " + s_metadata.getUserName()
        + ", mrc_name=" + mrc_name
         + ", " + component_id) ;
    s_ver.setComponentValid(component_id) ;
    s_ver.grantRegistryAccessToComponent(component_id);
  }

  /**
   * @deprecated
   */
  @Deprecated
  public static void utilSetComponentInvalid(String component_id)
  throws SQLException
  {
    // no-op
  }

  /**
   * @deprecated
   */
  @Deprecated
  public static void utilCopyFromAppRegistry(Connection conn)
  throws SQLException
  {
    // no-op
  }

  /**
   * @deprecated
   */
  @Deprecated
  public static void utilGrantRegistryAccess(String schema)
  throws SQLException
  {
    // no-op
  }
  /**
   * @deprecated
   */
  @Deprecated
  public static void utilGrantRegistryAccessToComponent(String comp_id)
  throws SQLException
  {
    // no-op
  }
  public static void utilGrantRegistryAccess(Connection conn,
                              String schema) throws SQLException
  {
    // A fixed namespace string is passed, since this overload takes no mrc_name from the caller.
    String mrc_name = "DUMMY_PREFIX";
    initialize(conn, mrc_name);
    traceMessage("calling grantRegistryAcess with conn=" + conn
         + " , user name = " + s_metadata.getUserName()
         + ", mrc_name=" + mrc_name) ;
    // Grants access to the registry for the named schema through the connection passed in.
    s_ver.grantRegistryAccess(schema);
    traceMessage("finished grantRegistryAcess with conn=" + conn
        + ", mrc_name=" + mrc_name);
  }

  /**
   * Prints only when the trace property equals "true" ignoring case: "True" or "TRUE" prints,
   * "yes" or an unset property prints nothing.
   */
  protected static void traceMessage(String msg)
  {
    if (null != s_trace)
    {
      if ( s_trace.toUpperCase().equals("TRUE") )
      {
        System.out.println(msg) ;
      }
    }
  }


} // public class SchemaVersionUtil
