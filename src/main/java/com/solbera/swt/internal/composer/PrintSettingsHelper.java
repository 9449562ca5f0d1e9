/*
 * Holds one native print settings object and groups its setters: setHeader and setFooter each
 * write the left, center and right strings in a single call. getSettings returns that same object,
 * so the configured settings can be handed on.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIPrintSettings;

@SuppressWarnings("restriction")
class PrintSettingsHelper {
  private nsIPrintSettings settings;

  public PrintSettingsHelper(nsIPrintSettings settings) {
    this.settings = settings;
  }
  
  public void setDocURL(String url) {
    settings.setDocURL(url);
  }
  
  public void setHeader(String left, String center, String right) {
    settings.setHeaderStrLeft(left);
    settings.setHeaderStrCenter(center);
    settings.setHeaderStrRight(right);
  }

  public void setFooter(String left, String center, String right) {
    settings.setFooterStrLeft(left);
    settings.setFooterStrCenter(center);
    settings.setFooterStrRight(right);
  }
  
  public void setShrinkToFit(boolean shrink) {
    settings.setShrinkToFit(shrink);
  }
  
  public nsIPrintSettings getSettings() {
    return settings;
  }
}
