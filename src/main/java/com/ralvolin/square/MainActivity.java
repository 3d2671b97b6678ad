/*
 * Sets up the app's two-tab bottom navigation (home and more) and, on first launch, requires the
 * user to accept a privacy agreement. The tab titles, both icon arrays and the fragment list are
 * handed to the navigation bar together and are matched by index. After the bar is built, the
 * local remind table is checked for row 1009. If that row is absent, a non-cancelable dialog is
 * shown: agreeing stores the row so the dialog never returns, and refusing ends the process.
 */
package com.ralvolin.square;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralvolin.square.database.RemindbaseHelper;
import com.ralvolin.square.fragment.HomeFragment;
import com.ralvolin.square.fragment.MineFragment;
import com.next.easynavigation.view.EasyNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private EasyNavigationBar navigationBar;

    /**
     * Index 0 is the home tab and index 1 the more tab; normalIcon, selectIcon and fragments must
     * keep the same order and length.
     */
    private String[] tabText = {"首页", "更多"};
    private RemindbaseHelper rbh;
    //未选中icon
    private int[] normalIcon = {R.mipmap.home_1, R.mipmap.mine_1};
    //选中时icon
    private int[] selectIcon = {R.mipmap.home, R.mipmap.mine};
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigationBar  = findViewById(R.id.navigationBar);
        fragments.add(new HomeFragment());
        fragments.add(new MineFragment());


        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .canScroll(true)
                .lineHeight(2)//线的高度
                .smoothScroll(true)
                .centerNormalTextColor(Color.parseColor("#ff0000"))//字体未选中的颜色
                .centerSelectTextColor(Color.parseColor("#00ff00"))//字体选中颜色
                .build();
        rbh= new RemindbaseHelper(this);

        // 未同意过隐私协议时弹出
        Cursor privacyCursor = rbh.queryRemindNumById("1009");
        // An empty cursor means row 1009 was never written, so the user has not agreed yet.
        if(privacyCursor.getCount() == 0){
            privacyAgreement(this);
        }
        privacyCursor.close();

    }

    //弹出隐私协议
    private void privacyAgreement(final Context context) {
        View view = getLayoutInflater().inflate(R.layout.privacy_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("隐私协议")
                .setIcon(null)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意并继续！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored row is what onCreate looks for on later launches to skip this
                        // dialog.
                        rbh.insertRemindNum( "1009","1");
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exits the whole process, so the app cannot be used without agreeing;
                        // nothing is stored, so the dialog appears again on the next launch.
                        System.exit(0);
                    }
                });
        builder.show();
    }

}
