/*
 * Holds one record (id, name, creation time, counter) as a CMP 1.1 entity bean whose public fields
 * the container fills from and writes back to storage. The lifecycle callbacks mainly log the
 * primary key and current field values. The container sets the EntityContext before any of them
 * and clears it last. The create methods set the fields and return null so the container builds
 * the key itself, and ejbLoad checks that id was already filled.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public class SimpleCMP1EntityBean implements EntityBean {

  private static final long serialVersionUID = 1L;

  private static final Logger LOG = Logger.getLogger(SimpleCMP1EntityBean.class.getName());

  /**
   * Set by setEntityContext and cleared by unsetEntityContext; the activate, load, passivate,
   * remove and store callbacks read the primary key from it, so they must run between those two
   * calls.
   */
  private EntityContext context;

  // cmp 1.1  - fields are directly used instead of getters/setters

  public Long id;

  public String name;
  public Date creTime;
  
  /**
   * Raised by incrementCounter; as an int it wraps from Integer.MAX_VALUE to Integer.MIN_VALUE.
   */
  public int counter;
  
  //-------------------------------------------------------------------------------------
  // EntityBean Methods
  //-------------------------------------------------------------------------------------

  @Override
  public void ejbActivate() {
    // there is no parameter pkey passed
    // we must use the context instead
    LOG.info("ACTIVATE PKey=" + context.getPrimaryKey() + toString());
  }

  @Override
  public void ejbLoad() {
    LOG.info("LOAD PKey=" + context.getPrimaryKey() + toString());
    // Logs the call path that led to this load, visible only at FINEST.
    showStack();
    /*
     * Only for test the field should already contain a value before the ejb is completely loaded
     */
    if (id == null) {
      // The container fills the public fields before calling ejbLoad, so a null id here means the
      // state was not loaded; the unchecked exception aborts the callback.
      throw new RuntimeException("Seems that the id field is not correct loaded before ejbLoad() is invoked!");
    }
  }

  @Override
  public void ejbPassivate() {
    LOG.info("PASSIVATE PKey=" + context.getPrimaryKey() + toString());
  }

  @Override
  public void ejbRemove() throws RemoveException {
    LOG.info("REMOVE PKey=" + context.getPrimaryKey() + toString());
  }

  @Override
  public void ejbStore() {
    LOG.info("STORE PKey=" + context.getPrimaryKey() + toString());
  }

  @Override
  public void setEntityContext(EntityContext context) {
    LOG.info("SET CONTEXT");
    this.context = context;
  }

  @Override
  public void unsetEntityContext() {
    LOG.info("UNSET CONTEXT");
    this.context = null;
  }

  //-------------------------------------------------------------------------------------
  // Create Methods
  //-------------------------------------------------------------------------------------
  public Long ejbCreate() throws CreateException {
    LOG.info("CREATE");
    // For container-managed persistence the return value must be null and the key comes from the
    // fields; this variant sets none, so id stays null.
    return null;
  }

  /**
   * Each ejbCreate needs an ejbPostCreate with the same parameters; this one only logs.
   */
  public void ejbPostCreate() {
    LOG.info("POSTCREATE");
  }


  public Long ejbCreate(Long id, String name, Date creTimestamp) throws CreateException {
    LOG.info("CREATE id=" + id + " name=" + name + " creTime=" + creTimestamp);
    setId(id);
    setName(name);
    // A null timestamp becomes the current time, so create(5L, "a", null) stores the moment of
    // creation.
    setCreTime(creTimestamp != null ? creTimestamp : new Date());
    return null;
  }

  public void ejbPostCreate(Long id, String name, Date creTimestamp) {
    LOG.info("POSTCREATE id=" + id + " name=" + name + " creTime=" + creTimestamp);
  }

  //-------------------------------------------------------------------------------------
  // Usual methods
  //-------------------------------------------------------------------------------------

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Date getCreTime() {
    return creTime;
  }

  public void setCreTime(Date timestamp) {
    this.creTime = timestamp;
  }

  public int getCounter() {
    return counter;
  }

  public void setCounter(int value) {
      this.counter = value;
    }

  public void incrementCounter()  {
    // Read-modify-write through the getter and setter: a counter of 4 becomes 5, written back by
    // the container when it stores the bean.
    setCounter(getCounter() + 1);
  }

  
  @Override
  public String toString() {
    // Built from the getters and appended to the log lines of the activate, load, passivate,
    // remove and store callbacks.
    return "SimpleCMPEntityBean [getId()=" + getId() + ", getName()=" + getName() + ", getCreTime()=" + getCreTime() + ", getCounter()="
        + getCounter() + "]";
  }

  /**
   * Helpermethode: Ausgabe des aktuellen StackTrace in der Logfile
   */
  public void showStack() {
     // The Exception only carries the current stack trace and is never thrown; nothing appears
     // unless the logger accepts FINEST.
     LOG.log(Level.FINEST, "SHOW STACKTRACE", new Exception("SHOW STACKTRACE"));
  }

}
