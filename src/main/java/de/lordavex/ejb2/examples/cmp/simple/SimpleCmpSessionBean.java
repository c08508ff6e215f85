package de.lordavex.ejb2.examples.cmp.simple;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SimpleCmpSessionBean
  implements SessionBean
{
  /**
   * a own logger to track the called methods (and their Parameters) for Demo/Learning purpose.
   */
  private static final Logger LOG = Logger.getLogger(SimpleCmpSessionBean.class.getName());

  /**
   * services provided by the EJB-Container. Keep it also in this implementation.
   */
  private SessionContext sessionContext;

  /**
   * local home of the SimpleCMPEntity, looked up from the ejb-ref 'local/SimpleCMPEntity'
   */
  private SimpleCMPEntityLocalHome simpleCMPEntityHome;
  
  /*
   * (non-Javadoc)
   * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
   */
  public void setSessionContext(SessionContext sessionContext) throws EJBException
  {
    LOG.info("=> set Context");
    this.sessionContext = sessionContext;
    try {
	    // Looked up once per instance, so every business method depends on it. The name must match
	    // an ejb-ref in the deployment descriptor. A failure becomes EJBException, and this
	    // instance is not used.
	    simpleCMPEntityHome = (SimpleCMPEntityLocalHome)
	    	new InitialContext().lookup("java:comp/env/local/SimpleCMPEntity");
    } catch (NamingException nex) {
    	throw new EJBException("Failed to lookup the ejb-ref 'local/SimpleCMPEntity'", nex);
    }
  }

  /**
   * This method is called automatically when a BEAN (Stateful or Stateless) goes from the POOLED STATE
   * to the READY STATE.<br/>It is a place to acquire resources.<br/>
   * For a Stateful bean "from READY TO POOLED" use <code>ejbPassivate()</code>
   *  @throws EJBException
   */
  public void ejbActivate() throws EJBException
  {
    LOG.info("ACTIVATE");
  }

  /**
   * This method is called automatically when a BEAN (Stateful) goes from the READY STATE
   * to the POOLED STATE.<br/>It is a place to release resources.
   *  @throws EJBException
   */
  public void ejbPassivate() throws EJBException
  {
    LOG.info("PASSIVATE");
  }
    
  /**
   * A EJB get destroyed by calling <code>ejbRemove()</code>
   *  @throws EJBException
   */
  public void ejbRemove() throws EJBException
  {
    LOG.info("REMOVE");
  }

  /**
   * This method is called by the EJBHome (Stateless) or the Client to the EJBHome (stateful)
   *  to creating the bean.
   *  On Stateless this is only once called (on first access), for stateful it's called for
   *  every create.
   * @throws CreateException
   */
  public void ejbCreate() throws CreateException
  {
    LOG.info("CREATE");
  }
  
  /**
   * This is an business method, here it create an Entity
   * a method for a test, it creates via the local-home for SimpleCMPEntity a Entity
   * @ejb.interface-method
   * */
  public void createEntity(Long pkey)
  {
    LOG.finer("Start");
    try {
        // A null timestamp makes the entity store the current time. An existing key makes create
        // fail, and that failure is wrapped in EJBException.
        simpleCMPEntityHome.create(pkey, "The first entity", null);
    } catch (Exception ex) {
      throw new EJBException("Creation of SimpleEntity failed!", ex);
    }
    LOG.finer("Entity created!");
  }
  
  /**
   * try to make a read a long time. This can handle DeadLock and timeout scenarios
   * @ejb.interface-method
   * @param pkey
   * @param waitInMilliSeconds
   * @return
   */
  public String getEntityNameAndWait(final Long pkey, final long waitInMilliSeconds) 
  {
    LOG.finer("Start");
    try {
      SimpleCMPEntityLocal entity = simpleCMPEntityHome.findByPrimaryKey(pkey);
      LOG.info("Entity read name=" + entity.getName() + " now waiting for "+waitInMilliSeconds+"ms");
      // The sleep runs inside the business method, so whatever the container holds for this entity
      // stays held for the whole wait. A negative wait makes Thread.sleep throw
      // IllegalArgumentException, which is wrapped below.
      Thread.sleep(waitInMilliSeconds);  // wait for Long lock scenarios
      LOG.info("Entity read name=" + entity.getName() + " continue");
      return entity.getName();
    } catch (Exception e) { // NotFoundException ...
      throw new EJBException("Read of SimpleEntity ["+pkey +"] failed!", e);
    }
  }
  
  /**
   * This is an business method, here it reads the name of an Entity
   * @ejb.interface-method
   * @param pkey
   * @return
   */
  public String getEntityName(final Long pkey) 
  {
    LOG.finer("Start");
    try {
      SimpleCMPEntityLocal entity = simpleCMPEntityHome.findByPrimaryKey(pkey);
      LOG.info("Entity readed  name=" + entity.getName());
      return entity.getName();
    } catch (Exception e) { // NotFoundException ...
      throw new EJBException("Read of SimpleEntity ["+pkey +"] failed!", e);
    }
  }

  
  /**
   * This is an business method, here it reads an Entity, waits and then reads a second Entity
   * @ejb.interface-method
   * */
  public void getEntityNameAndWait(final Long pkey1, final long waitTimeInMilliSeconds, final long pkey2) 
  {
    try {
      LOG.info("Try to read pkey="+pkey1);
      SimpleCMPEntityLocal entity = simpleCMPEntityHome.findByPrimaryKey(pkey1);
      // The access makes the first entity be loaded before the wait starts.
      entity.getId();   // just access it here
      LOG.info("Entity pkey="+pkey1+" read, now waiting for "+waitTimeInMilliSeconds+"ms");
      Thread.sleep(waitTimeInMilliSeconds);
      LOG.info("continue with read pkey="+pkey2);
      // Reached only after the wait. Two calls with the keys swapped each hold one entity while
      // asking for the other.
      entity = simpleCMPEntityHome.findByPrimaryKey(pkey2);
      entity.getId();   // just access it here
      LOG.info("All entites read, exit!");
    } catch (Exception e) {
      throw new EJBException("Internal error!", e);
    }
  }

  /**
   * This is an business method, here it remove(thus delete on DB)  an Entity
   * @ejb.interface-method
   * */
  public void removeEntity(Long pkey) 
  {
    LOG.finer("Start");
    try {
      // The remove deletes the row. A missing key surfaces as FinderException and is wrapped in
      // EJBException.
      simpleCMPEntityHome.findByPrimaryKey(pkey).remove();
    } catch (Exception ex) { // NotFoundException ...
      throw new EJBException("Remove of SimpleEntity failed! Entity PKey="+pkey+" not found", ex);
    }
    LOG.finer("Entity pkey="+pkey+" removed!");
  }

  /**
   * This is an business method, here it logs the stack of an Entity
   * @ejb.interface-method
   * */
  public void showStack4Entity(final Long pkey) 
  {
    try {
      simpleCMPEntityHome.findByPrimaryKey(pkey).showStack();
    } catch (Exception ex) { // NotFoundException ...
      throw new EJBException("Remove of SimpleEntity failed! Entity PKey="+pkey+" not found", ex);
    }
    LOG.finer("Entity pkey="+pkey+" XXX!");
  }
  
  /**
   * testing that a create is flushed correctly with the NEXT create of an entity and all changes 
   * get committed
   * @ejb.interface-method 
   */
  public void checkFlushWithCreateAndFindByPKey() 
  {
    try {
      LOG.info("Create entity #1  (checkFlushWithCreateAndFindByPKey)");
      // Keys 1 and 2 are fixed, so a second run fails on create unless both entities were removed
      // first.
      SimpleCMPEntityLocal e1 = simpleCMPEntityHome.create(1L, "Entity #1", new Date());
      LOG.info("Change entity #1");
      e1.setName("Entity #1 changed "+new Date().toString());
      LOG.info("Create entity #2");
      simpleCMPEntityHome.create(2L, "Entity #2", new Date());
      LOG.info("FindByPrimaryKey #1 (NO flush expected!!)");
      // A lookup by primary key may be answered from the entities already created. findById below
      // runs a query, so pending changes must reach the database before it.
      simpleCMPEntityHome.findByPrimaryKey(2L);
      // The interrupt is ignored. The sleeps only space out the log entries.
      try {  Thread.sleep(1000L); } catch (InterruptedException e) { }
      LOG.info("FindByQuery #2 (flush expected!!)");
      simpleCMPEntityHome.findById(2L);
      try {  Thread.sleep(1000L); } catch (InterruptedException e) { }
      LOG.info("Finish checkFlushWithCreateAndFindByPKey");
    } catch (Exception rEx) {
      throw new RuntimeException("Internal error", rEx);
    }  
  }
  
  /**
   * Entity is loaded, then it is removed and recreated <br/>
   * 
   * @ejb.interface-method 
   */
  public void checkReCreate() 
  {
    try {
      LOG.info("Read entity #1  (checkReCreate)");
      // Entity 10001 must already exist. Otherwise the FinderException ends the test as
      // RuntimeException.
      SimpleCMPEntityLocal e1 = simpleCMPEntityHome.findById(10001L);
      LOG.info("remove #1");
      try {
        e1.remove();
        LOG.info("check whether #1 still exists");
        try {
          // Right after remove this must throw ObjectNotFoundException. Any other FinderException
          // leaves through the outer catch.
          simpleCMPEntityHome.findByPrimaryKey(10001L);
          LOG.log(Level.SEVERE, "Object #1 was found, which is NOT correct!!!!!!");
        } catch (ObjectNotFoundException onfEx) {
          LOG.info("Object #1 was not found, which is correct");
          try {
            LOG.info("recreate Object #1");
            // Re-creates the same key in the same call that removed it.
            simpleCMPEntityHome.create(10001L, "Created after remove", new Date());
            LOG.info("Object #1 available again");
          } catch (CreateException cEx) {
            LOG.log(Level.SEVERE, "Can not re create entity", cEx);
          }
        }
      } catch (RemoveException rEx) {
        LOG.log(Level.SEVERE, "Could not remove #1", rEx);
      }
      LOG.info("Finish checkReCreate");
    } catch (FinderException e1) {
      throw new RuntimeException("Could not find required Entities");
    }  
  }

  /**
   * test the cache behavior
   * @ejb.interface-method 
   */
  public void readEntityManyTimesForCacheTest(Long id) 
  {
    try {
      LOG.info("Read entity #"+id+" - must be loaded from DB for the first time");
      // Each of the three lookups uses the same key. The log lines state which access is expected
      // to hit the database and which the cache.
      SimpleCMPEntityLocal e1 = simpleCMPEntityHome.findByPrimaryKey( id );
      LOG.info("Access the Entity to cache it "+e1.getId()+" "+e1.getName());

      LOG.info("Read the Entity#"+id+" again by PKey");
      SimpleCMPEntityLocal e2 = simpleCMPEntityHome.findByPrimaryKey( id );
      LOG.info("Should be found in cache!");
      LOG.info("Should be found in cache also if accessed name="+e2.getName());

      LOG.info("Read the Entity#"+id+" again by finder");
      // Goes through the finder query, unlike the two findByPrimaryKey calls above.
      SimpleCMPEntityLocal e3 = simpleCMPEntityHome.findById( id );
      LOG.info("Should be found via select!");
      String n3 = e3.getName();
      LOG.info("Should be found in cache for access name="+n3);
    } catch (FinderException e1) {
      throw new RuntimeException("Could not find required Entity id="+id);
    }  
  }
  
  /** 
   * An method to test the Bean Client Interface except from an Entity 
   *
   * @ejb.interface-method
   * @param failureData
   * @throws TestException
   */
  public void throwException(String failureData) throws TestException
  {
    // TestException is checked and declared, so the client receives it as itself, not wrapped.
    throw new TestException(failureData);
  }
  
  /** 
   * Tests the Behavior of the ExceptionHandler of the Bean-Client-Interface when an Entity create a CreateException
   * This looks simply, but that whes AP or AS packages an Exceptions maybe it handles 
   * different
   * @ejb.interface-method
   * 
   * @param failureData 
   * @throws TestException
   */
  public void throwExceptionFromCreateEntity(String failureData) throws TestException
  {
    try {
      // create a Entity which throw an Excetion with message 'failureData'
      // if the Entity's TestException is returned from application server to client this test is OK
      simpleCMPEntityHome.create(failureData);
    } catch (CreateException cex) { // TestException is passed to the caller
      throw new RuntimeException("unexpected CreateException", cex);
    }
  }
  
  public void createEntities(long startNr, int noOfEntities)
  {
    LOG.finer("Start from key="+startNr+" create #"+noOfEntities+" entities");
    long pkey=startNr;
    /*
     * test for create of a large amount of entities
     */
    try {
        for (int i=0; i<noOfEntities; i++) {
          simpleCMPEntityHome.create(pkey, "The first entity", null);
          // Incremented only after a successful create, so the failure message names the key that
          // failed. For example, startNr 100 with 3 entities creates keys 100, 101 and 102. Zero
          // or a negative count creates nothing.
          pkey++;
        }
    } catch (Exception ex) {
        throw new EJBException("Creation of SimpleEntity pkey="+pkey+" failed!", ex);
    }
    LOG.finer(noOfEntities + " entities are successful created!");
  }
  
  public int readAllEntities()
  {
    int noOfEntities=0;
    try  {
      Collection entities = simpleCMPEntityHome.findAll();
      Iterator iter = entities.iterator();
      while (iter.hasNext()) {
        SimpleCMPEntityLocal entity = (SimpleCMPEntityLocal)iter.next();
        // The read makes each entity be loaded. The result counts the findAll entries, and it is 0
        // when there are none.
        entity.getCounter();  // just read it
        ++noOfEntities;
      }
    } catch (FinderException fex) {
      throw new RuntimeException("Problem with Finder all", fex);
    }
    return noOfEntities;
  }

  public int incrementCounter4AllEntities()
  {
    int noOfEntities=0;
    try  {
      Collection entities = simpleCMPEntityHome.findAll();
      Iterator iter = entities.iterator();
      while (iter.hasNext()) {
        SimpleCMPEntityLocal entity = (SimpleCMPEntityLocal)iter.next();
        // Each entity is changed through its own incrementCounter. The result is the number of
        // entities touched.
        entity.incrementCounter();
        ++noOfEntities;
      }
    } catch (FinderException fex) {
      throw new RuntimeException("Problem with Finder all", fex);
    }
    return noOfEntities;
  }
}
