/*
 * A payload-free event kept as one shared instance, since its constructor is private.
 */
package com.search.location.event;

public class ShowHomeTipEvent {

  private ShowHomeTipEvent(){};

  private static ShowHomeTipEvent showHomeTipEvent = new ShowHomeTipEvent();

  public  static ShowHomeTipEvent getShowHomeTipEvent() {
    return showHomeTipEvent;
  }

}
