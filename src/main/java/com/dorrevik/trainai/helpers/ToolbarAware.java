/*
 * Single-method contract: implementers build their toolbar in setupToolbar().
 */
package com.dorrevik.trainai.helpers;

public interface ToolbarAware {
   void setupToolbar();
}
