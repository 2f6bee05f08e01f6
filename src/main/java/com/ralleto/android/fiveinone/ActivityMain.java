/*
 * Shows the start screen, where two buttons and two menu items each launch ActivityGameView with
 * an action string that picks the mode. ACTION_ONE_PLAYER sets up a game against the computer and
 * ACTION_TWO_PLAYER a game for two players on one device. A third menu item opens an about dialog
 * built from the app name.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class ActivityMain extends Activity{
    private static final int MENU_ONE = Menu.FIRST;

    private static final int MENU_TWO = Menu.FIRST + 1;

    /**
     * ActivityGameView compares only against this value; any other action, including
     * ACTION_TWO_PLAYER, gives the two-player game.
     */
    public static final String ACTION_ONE_PLAYER = "com.eoeandroid.eoeTicTacToe.one";

    public static final String ACTION_TWO_PLAYER = "com.eoeandroid.eoeTicTacToe.two";

    Button tpe_vs_com;
    
    Button tpe_vs_pe;
    
    Button tmaimenu;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maint);
        
        // Each button sets the same class and action as its menu item, so both routes start
        // identical games.
        tpe_vs_com =(Button)findViewById(R.id.tbutton1);
        tpe_vs_com.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
     	        Intent intent = new Intent();
    		    intent.setClass(ActivityMain.this ,ActivityGameView.class);
    		    intent.setAction(ACTION_ONE_PLAYER);
    		    startActivity(intent);
             }
         });
        
        tpe_vs_pe =(Button)findViewById(R.id.tbutton2);
        tpe_vs_pe.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
     	        Intent intent = new Intent();
    		    intent.setClass(ActivityMain.this ,ActivityGameView.class);
    		    intent.setAction(ACTION_TWO_PLAYER);
    		    startActivity(intent);
             }
         });
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ONE, 0, R.string.menu_one).setIcon(R.drawable.one_player)
                .setAlphabeticShortcut('U');
        menu.add(0, MENU_TWO, 0, R.string.menu_two).setIcon(R.drawable.two_players);
        // This item's id is Menu.FIRST + 2, which equals the MENU_TWO + 1 case handled below.
        menu.add(0, Menu.FIRST + 2, 0, getString(R.string.about));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // 处理Item选中事件
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case MENU_ONE:
                intent.setClass(this, ActivityGameView.class);
                intent.setAction(ACTION_ONE_PLAYER);
                startActivity(intent);
                break;
            case MENU_TWO:
                intent.setClass(this, ActivityGameView.class);
                intent.setAction(ACTION_TWO_PLAYER);
                startActivity(intent);
                break;
            case MENU_TWO + 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("\n\n" + getResources().getString(R.string.app_name)
                        + " 3.5 \n Visit http://www.tilegames.example\n");
                builder.setTitle(" ");
                // With a null listener, pressing the button just dismisses the dialog.
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.show();
                break;
        }
        // Returns true for every item, including unknown ids, so each selection counts as handled.
        return true;
    }
}
