/*
 * Builds the more tab. Its entries open the privacy and about screens, share a download link
 * through the system chooser, and copy the developer's email to the clipboard. Copying depends on
 * two flags in the remind table: 10011 records that the user allowed clipboard use, and 10012 that
 * they refused with no further reminders. With neither flag set, a dialog asks first. The user's
 * choice there writes the matching flag, and later taps act on it without asking.
 */
package com.ralvolin.square.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralvolin.square.AboutActivity;
import com.ralvolin.square.PrivacyActivity;
import com.ralvolin.square.R;
import com.ralvolin.square.database.RemindbaseHelper;

public class MineFragment extends Fragment {
    /**
     * Created in onCreate, when the fragment is already attached, so getActivity returns the host
     * here; the contact handler reuses this helper.
     */
    private RemindbaseHelper rbh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rbh= new RemindbaseHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine,container,false);


        view.findViewById(R.id.privacy_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // 文字
                sendIntent.putExtra(Intent.EXTRA_TEXT, "方格社区，致力于打造一款聚合工具箱！\n下载地址: http://www.download.example/");
                // ACTION_SEND with type text/plain lets the chooser list the apps that accept
                // shared text.
                sendIntent.setType("text/plain");
                //                    设置想要分享的数据类型
                getActivity().startActivity(Intent.createChooser(sendIntent, "分享app到:"));
            }
        });



        view.findViewById(R.id.contact_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor privacyCursor = rbh.queryRemindNumById("10012");
                Cursor clipBoardCursor = rbh.queryRemindNumById("10011");
                // Both counts are read before the cursors are closed, since a closed cursor can no
                // longer be queried.
                int privacyCount = privacyCursor.getCount();
                int clipBoardCount = clipBoardCursor.getCount();
                privacyCursor.close();
                clipBoardCursor.close();
                //如果数据库里有10012的话就不进行提醒
                if(privacyCount != 0){
                    // Once 10012 is stored, tapping this entry does nothing at all and shows no
                    // message.
                    return;
                }else{

                    // With neither flag set the user is asked first; once 10011 is set, the email
                    // is copied straight away without a dialog.
                    if(clipBoardCount == 0){
                        PasteshowDialog();
                    }else{
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, "developer@mail.example"));
                        Toast.makeText(getActivity(),"你已复制了我的邮箱！",Toast.LENGTH_SHORT).show();

                    }

                }

            }
        });


        return view;
    }

    //复制邮箱前询问剪切板权限
    private void PasteshowDialog() {

        AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_items, null);
        v.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_dialog_bg));
        alerDialogBuilder.setView(v);
        alerDialogBuilder.setTitle("剪切板权限未开启").setIcon(null).setCancelable(false)
                .setMessage("需要获取手机的剪切板权限，才能复制开发者的邮箱")
                .setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The flag is written before copying, so the next tap takes the
                        // direct-copy branch.
                        rbh.insertRemindNum( "10011","1");
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, "developer@mail.example"));
                        Toast.makeText(getActivity(),"你已复制了我的邮箱！",Toast.LENGTH_SHORT).show();

                    }

                })
                .setNeutralButton("拒绝且不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the flag is stored; nothing is copied, and from then on the contact
                        // entry stays silent.
                        rbh.insertRemindNum( "10012","1");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel stores nothing, so the same dialog comes back on the next tap.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alerDialogBuilder.show();
    }


}
