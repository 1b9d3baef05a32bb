/*
 * Re-fetches AppWall markup into this cache through a manager, so setManager and setRequest must
 * both be called before refresh.
 */
package com.obderen.sdk;

import com.obderen.ad.AdInfo;

/** Caches AppWall Markup. */
final class AppWallCache extends MarkupCache {

  private AdInfo request;
  private AppWallManager manager;

  /* (non-Javadoc)
   * @see com.obderen.sdk.MarkupCache#refresh()
   */
  @Override
  public final void refresh() {
    
    if(manager == null) {
      throw new IllegalStateException("AppWallHelper is missing!");
    }
    
    // The manager is pointed at this cache and at the request's site id first, because cacheWall
    // throws on a site id below 1.
    manager.setCache(this);
    manager.setSiteId(request.getSiteId());
    manager.cacheWall(request);
  }

  public final void setRequest(AdInfo request) {
    this.request = request;
  }
  
  public final void setManager(AppWallManager manager) {
    this.manager = manager;
  }


}
