/*
 * Remote client view of the session bean that drives the CMP entity: single and bulk create, read,
 * remove, reading or incrementing all entities, and logged scenarios for flushing, re-creation
 * after remove, caching and reads with pauses. Each call may throw RemoteException.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SimpleCmp1Session extends EJBObject {
  
  public void createEntity(Long pkey) throws RemoteException;

  public String getEntityName(Long pkey) throws RemoteException;

  public String getEntityNameAndWait(Long pkey, long wait) throws RemoteException;

  /**
   * Reads pkey1, waits wait milliseconds, then reads pkey2, returning nothing.
   */
  public void getEntityNameAndWait(Long pkey1, long wait, long pkey2) throws RemoteException;
  
  public void removeEntity(Long pkey) throws RemoteException;
  
  public void showStack4Entity(Long pkey) throws RemoteException;
  
  public void checkFlushWithCreateAndFindByPKey() throws RemoteException;

  public void checkReCreate() throws RemoteException;

  public void readEntityManyTimesForCacheTest(Long id) throws RemoteException;

  public void createEntities(long startId, int noOfEntities) throws RemoteException;
  
  public int readAllEntities() throws RemoteException;
  
  public int incrementCounter4AllEntities() throws RemoteException;
  
}
