package de.lordavex.ejb2.examples.cmp.simple;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Defines the behaviour of an EJB
 *
 */
public interface SimpleCmpSession
	extends EJBObject
{
  /** a method for a simple test, it creates an EntityBean via the local-home for the SimpleCMPEntity. */
  void createEntity(Long pkey) throws RemoteException;
  /**
   * reads an entity bean via the local-home then return the name
   * The Entity must exist, else the Session-Method gets a transacion rollback
   */
  String getEntityName(Long pkey) throws RemoteException;
  /**
   * Reads the entity, sleeps for wait milliseconds, then reads the name again and returns it, so
   * the entity stays in use for the whole wait. A missing key, a negative wait or an interrupted
   * sleep is wrapped in EJBException by the bean and so reaches a remote client as
   * RemoteException. The overload below reads a second key after the wait.
   */
  String getEntityNameAndWait(Long pkey, long wait) throws RemoteException;
  
  /** Read an Entity an wait, afterwards an other entity is read! used for DeadLock tests */
  void getEntityNameAndWait(Long pkey1, long wait, long pkey2) throws RemoteException;
  /**
   * remove an Entity by it's pkey 
   * The Entity must exist, else the Session-Method gets a transacion rollback
   */
  void removeEntity(Long pkey) throws RemoteException;

  /** Shows the Stack with add additional message */
  void showStack4Entity(Long pkey) throws RemoteException;

  /** 
   * testing that a create is flushed correctly with the next create or entity changes and all eventdata committed.
   * @throws RemoteException 
   */
  void checkFlushWithCreateAndFindByPKey() throws RemoteException;

  /**
   * test recreate an Entity after it was removed
   * @throws RemoteException
   */
  void checkReCreate() throws RemoteException;
  
  /**
   * just to test the cacheing
   * @throws RemoteException
   */
  void readEntityManyTimesForCacheTest(Long nr) throws RemoteException;
  
  /** 
   * a excepotion thrown and and returned to the remote client.
   * with an parameter of type string from the client. The parameter is pass to the Exception. 
   * 
   */ 
  void throwException(String failureData) throws TestException, RemoteException;
  
  /** 
   * create a Entity which throws an Exception in this case a TestException
   * The Remote/Client receive TestException, not application server runtime exception
   *  
   * @param failureData
   * @throws TestException
   * @throws RemoteException
   */
  void throwExceptionFromCreateEntity(String failureData) throws TestException, RemoteException;
  
  /** create entitys in a loop */
  public void createEntities(long startNr, int noOfEntities) throws RemoteException;
  
  /** read all entities in a loop */
  public int readAllEntities() throws RemoteException;

  /* increment counter for all entities */
  int incrementCounter4AllEntities() throws RemoteException;
}
