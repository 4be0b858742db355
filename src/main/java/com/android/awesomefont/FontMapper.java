/*
 * Contract with one method that turns a font name string into another string.
 */
package com.android.awesomefont;

public interface FontMapper {

  /**
   * Maps a font name used by the app to a font path.
   */
  String map(String oldFont);
}
