/*
 * Carries a row's game id, position and action code to clicks.
 */
package com.quasavex.wing.game;

public class GameTag {
	public Long gameId;
    int status;

    String name;
    String extra;
    int position;

   public GameTag(){
        super();
        status = 0;
        position = 0;
    }
}
