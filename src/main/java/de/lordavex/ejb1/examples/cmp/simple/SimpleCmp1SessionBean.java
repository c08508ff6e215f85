/*
 * Runs test operations on the CMP entity through its local home, which setSessionContext looks up
 * once from the component environment and keeps in a field. The simple operations create, read,
 * remove or list entities and wrap any failure in EJBException. The scenario methods log each step
 * so the container's flush, cache and re-create behaviour can be followed in the log. The
 * lifecycle callbacks only log.
 */
package de.lordavex.ejb1.examples.cmp.simple;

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

public class SimpleCmp1SessionBean implements SessionBean {
  private static final Logger LOG = Logger.getLogger(SimpleCmp1SessionBean.class.getName());

  private SessionContext sessionContext;

  /**
   * Every business method uses this home, so setSessionContext must have run first.
   */
  private SimpleCMP1EntityLocalHome simpleCMP1EntityHome;

  @Override
  public void setSessionContext(SessionContext sessionContext) throws EJBException {
    LOG.info("=> set Context");
    this.sessionContext = sessionContext;
    try {
      // Resolved through the bean's ejb-ref in java:comp/env, not the global name that
      // SimpleCMP1EntityUtil uses.
      simpleCMP1EntityHome = (SimpleCMP1EntityLocalHome) new InitialContext().lookup("java:comp/env/local/SimpleCMP1Entity");
    } catch (NamingException e) {
      // NamingException is checked and this callback may only throw the unchecked EJBException, so
      // it is wrapped with its cause.
      throw new EJBException("Failed to lookup the ejb-ref 'local/SimpleCMP1Entity'", e);
    }
  }

  @Override
  public void ejbActivate() throws EJBException {
    LOG.info("ACTIVATE");
  }

  @Override
  public void ejbPassivate() throws EJBException {
    LOG.info("PASSIVATE");

  }

  @Override
  public void ejbRemove() throws EJBException {
    LOG.info("REMOVE");
  }

  public void ejbCreate() throws CreateException {
    LOG.info("CREATE");

  }

  public void createEntity(Long pkey) {
    LOG.finer("Start");
    try {
      // A null creation time makes the entity store the current time; an already used key makes
      // create throw, rethrown as EJBException.
      simpleCMP1EntityHome.create(pkey, "The first entity", null);
    } catch (Exception e) {
      throw new EJBException("Creation of SimpleEntity failed!", e);
    }
    LOG.finer("Entity created!");
  }

  public String getEntityName(Long pkey) {
    LOG.finer("Start");
    try {
      // An unknown key makes the finder throw, which the catch below turns into EJBException.
      SimpleCMP1EntityLocal entity = simpleCMP1EntityHome.findByPrimaryKey(pkey);
      LOG.info("Entity readed  name=" + entity.getName());
      return entity.getName();
    } catch (Exception e) {
      throw new EJBException("Read of SimpleEntity [" + pkey + "] failed!", e);
    }
  }

  public String getEntityNameAndWait(Long pkey, long wait) {
    LOG.finer("Start");
    try {
      SimpleCMP1EntityLocal entity = simpleCMP1EntityHome.findByPrimaryKey(pkey);
      LOG.info("Entity read name=" + entity.getName() + " now waiting for " + wait + "ms");
      // Keeps the found entity while sleeping so another client can work on the same key
      // meanwhile; the name is read again afterwards, and an interrupt also ends in EJBException.
      Thread.sleep(wait);
      LOG.info("Entity read name=" + entity.getName() + " continue");
      return entity.getName();
    } catch (Exception e) {
      throw new EJBException("Read of SimpleEntity [" + pkey + "] failed!", e);
    }
  }

  public void getEntityNameAndWait(Long pkey1, long wait, long pkey2) {
    try {
      LOG.info("Try to read pkey=" + pkey1);
      SimpleCMP1EntityLocal entity1 = simpleCMP1EntityHome.findByPrimaryKey(pkey1);
      // Accesses the entity so it is in use before the pause, not only found.
      entity1.getId();
      LOG.info("Entity pkey=" + pkey1 + " read, now waiting for " + wait + "ms");
      Thread.sleep(wait);
      LOG.info("continue with read pkey=" + pkey2);
      // pkey2 is a primitive long and is boxed to Long for the finder.
      SimpleCMP1EntityLocal entity2 = simpleCMP1EntityHome.findByPrimaryKey(pkey2);
      entity2.getId();
      LOG.info("All entites read, exit!");
    } catch (Exception e) {
      throw new EJBException("Internal error!", e);
    }
  }

  public void removeEntity(Long pkey) {
    LOG.finer("Start");
    try {
      // Finder and remove in one step; a missing key and a failed remove end in the same
      // EJBException.
      simpleCMP1EntityHome.findByPrimaryKey(pkey).remove();
    } catch (Exception e) {
      throw new EJBException("Remove of SimpleEntity failed! Entity PKey=" + pkey + " not found", e);
    }
    LOG.finer("Entity pkey=" + pkey + " removed!");
  }

  public void showStack4Entity(Long pkey) {
    try {
      simpleCMP1EntityHome.findByPrimaryKey(pkey).showStack();
    } catch (Exception e) {
      throw new EJBException("Remove of SimpleEntity failed! Entity PKey=" + pkey + " not found", e);
    }
    LOG.finer("Entity pkey=" + pkey + " XXX!");
  }

  /**
   * Creates entities 1 and 2 and renames 1, then calls the primary-key finder and the findById
   * query on key 2 with one-second pauses, so the log shows when the container writes pending
   * changes. Keys 1 or 2 that already exist make create fail, and every exception is wrapped in
   * RuntimeException.
   */
  public void checkFlushWithCreateAndFindByPKey() {
    try {
      LOG.info("Create entity #1  (checkFlushWithCreateAndFindByPKey)");
      SimpleCMP1EntityLocal e1 = simpleCMP1EntityHome.create(1L, "Entity #1", new Date());
      LOG.info("Change entity #1");
      e1.setName("Entity #1 changed " + new Date().toString());
      LOG.info("Create entity #2");
      simpleCMP1EntityHome.create(2L, "Entity #2", new Date());
      LOG.info("FindByPrimaryKey #1 (NO flush expected!!)");
      simpleCMP1EntityHome.findByPrimaryKey(2L);
      try {
        // Interrupts are ignored; the pause only spaces out the log.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        // ignore
      }
      LOG.info("FindByQuery #2 (flush expected!!)");
      simpleCMP1EntityHome.findById(2L);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        // ignore
      }
      LOG.info("Finish checkFlushWithCreateAndFindByPKey");
    } catch (Exception e) {
      throw new RuntimeException("Internal error", e);
    }
  }


  /**
   * Needs entity 10001: finds it, removes it, checks that it is gone and creates it again under
   * the same key. A failed remove, a still found entity or a failed re-create are only logged;
   * only a FinderException escapes, as RuntimeException.
   */
  public void checkReCreate() {
    try {
      LOG.info("Read entity #1  (checkReCreate)");
      SimpleCMP1EntityLocal e1 = simpleCMP1EntityHome.findById(10001L);
      LOG.info("remove #1");
      try {
        e1.remove();
        LOG.info("check whether #1 still exists");
        // search #1
        try {
          simpleCMP1EntityHome.findByPrimaryKey(10001L);
          LOG.log(Level.SEVERE, "Object #1 was found, which is NOT correct!!!!!!");
        } catch (ObjectNotFoundException e2) {
          LOG.info("Object #1 was not found, which is correct");
          try {
            LOG.info("recreate Object #1");
            simpleCMP1EntityHome.create(10001L, "Created after remove", new Date());
            LOG.info("Object #1 available again");
          } catch (CreateException e3) {
            LOG.log(Level.SEVERE, "Can not re create entity", e3);
          }
        }
      } catch (RemoveException e) {
        LOG.log(Level.SEVERE, "Could not remove #1", e);
      }
      LOG.info("Finish checkReCreate");
    } catch (FinderException e) {
      throw new RuntimeException("Could not find required Entities");
    }
  }

  /**
   * Reads one key three times, twice by primary key and once through the findById query, reading
   * fields each time so the log shows which reads reach the database and which the cache. A
   * missing key ends in RuntimeException.
   */
  public void readEntityManyTimesForCacheTest(Long id) {
    try {
      LOG.info("Read entity #" + id + " - must be loaded from DB for the first time");
      SimpleCMP1EntityLocal e1 = simpleCMP1EntityHome.findByPrimaryKey(id);
      LOG.info("Access the Entity to cache it " + e1.getId() + " " + e1.getName());
      LOG.info("Read the Entity#" + id + " again by PKey");
      SimpleCMP1EntityLocal e2 = simpleCMP1EntityHome.findByPrimaryKey(id);
      LOG.info("Should be found in cache!");
      LOG.info("Should be found in cache also if accessed name=" + e2.getName());
      LOG.info("Read the Entity#" + id + " again by finder");
      SimpleCMP1EntityLocal e3 = simpleCMP1EntityHome.findById(id);
      LOG.info("Should be found via select!");
      String name = e3.getName();
      LOG.info("Should be found in cache for access name=" + name);
    } catch (FinderException e) {
      throw new RuntimeException("Could not find required Entity id=" + id);
    }
  }
  
  public void createEntities(long startId, int noOfEntities) {
    LOG.finer("Start from key=" + startId + " create #" + noOfEntities +" entities");
    // Keys are consecutive from startId: startId 100 with 3 entities creates 100, 101 and 102.
    // pkey moves on only after a successful create, so the message names the key that failed; a
    // count of zero or less creates nothing.
    long pkey = startId;
    for(int i=0; i < noOfEntities; i++) {
      try {
        simpleCMP1EntityHome.create(pkey, "The first entity", null);
        pkey++;
      } catch (Exception e) {
        throw new EJBException("Creation of SimpleEntity pkey=" + pkey + " failed!", e);
      }      
    }
    LOG.finer(noOfEntities +" entities are successful created!");
  }


  @SuppressWarnings("rawtypes")
  public int readAllEntities() {
    int noOfEntities= 0;
    try {
      // Returns how many entities were found, 0 for none; getCounter makes each one read, not only
      // listed.
      Collection entities = simpleCMP1EntityHome.findAll();
      Iterator it = entities.iterator();
      while (it.hasNext()) {
        SimpleCMP1EntityLocal entity = (SimpleCMP1EntityLocal) it.next();
        entity.getCounter();
        noOfEntities++;
      }
      return noOfEntities;
    } catch (FinderException e) {
      throw new RuntimeException("Problem with Finder all", e);
    }
  }

  @SuppressWarnings("rawtypes")
  public int incrementCounter4AllEntities() {
    int noOfEntities= 0;
    try {
      Collection entities = simpleCMP1EntityHome.findAll();
      Iterator it = entities.iterator();
      while (it.hasNext()) {
        SimpleCMP1EntityLocal entity = (SimpleCMP1EntityLocal) it.next();
        // Each entity's counter goes up by one, and the return value is the number of entities
        // changed.
        entity.incrementCounter();
        noOfEntities++;
      }
      return noOfEntities;
    } catch (FinderException e) {
      throw new RuntimeException("Problem with Finder all", e);
    }
  }



}
