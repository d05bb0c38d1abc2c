/*
 * Callback that receives a clicked link's id; WDSJTree uses it to select the node with that id.
 */
package de.velrenex.wds.interfaces;

public interface SVGLinkClickEventListener {
  public void linkClicked(String id);
}
