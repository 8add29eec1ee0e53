/*
 * Adds the display_quick_join flag to the paged WorldModel data inherited from PageModel.
 */
package com.jalrofen.together.model;

public class HomeWorldData extends PageModel<WorldModel>{
    
    // 快速加入入口
    public boolean display_quick_join;
}
