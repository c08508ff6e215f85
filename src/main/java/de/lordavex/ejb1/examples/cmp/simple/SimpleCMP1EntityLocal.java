/*
 * Local client view of the entity bean: callers get and set its id, name and counter, read its
 * creation time, increment the counter and log a stack trace.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface SimpleCMP1EntityLocal extends EJBLocalObject {

  public Long getId();

  public void setId(Long id);

  public String getName();

  public void setName(String name);

  public Date getCreTime();

  public int getCounter();
  
  public void setCounter(int value);
  
  
  public void incrementCounter();
  
  /**
   * Helpermethode: Ausgabe des aktuellen StackTrace in der Logfile
   */
  public void showStack();


}
