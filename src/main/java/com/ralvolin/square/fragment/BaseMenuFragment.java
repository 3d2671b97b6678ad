/*
 * Base for a drop-down list of section names shown inside NewPostActivity; subclasses supply the
 * names through setCatalogues1. On each onResume, the names load on a pool thread. A main-thread
 * post then stores them, attaches the adapter and sets the listeners. Picking a row highlights it,
 * saves its position in preferences per subclass, and sends the name to the OnSetDataListener and
 * the activity. Tapping the area below the list closes the menu through the OnCloseListener and
 * the activity, which is cast to NewPostActivity.
 */
package com.ralvolin.square.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvolin.square.R;
import com.ralvolin.square.activity.NewPostActivity;
import com.ralvolin.square.manager.ThreadPoolManager;
import com.ralvolin.square.utils.PreferenceUtils;

public abstract class BaseMenuFragment extends Fragment implements View.OnClickListener {

    /** item1  **/
    private Item1Adatper mItem1Adatper;
    /**
     * Restored from preferences in initData and compared with each row in getView to pick the
     * highlighted one.
     */
    private long mItem1SelectedPosition = 0;

    private FrameLayout mDownMenu;
    private View mView;
    private ListView item1;

    /** 需要读取偏好 以类名作为标示 **/
    String className = getClass().getName();

    /**
     * Null until the first load posts back; the adapter is attached only after that, so getCount
     * never sees null.
     */
    String[] mCatalogues1;
    /**
     * Only inflates; names, adapter and listeners arrive later from onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        return mDownMenu;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the names reload and the listeners are set again each time.
        LoadDataAndSetListener();
        super.onResume();
    }

    private void initView() {
        mDownMenu = (FrameLayout) View.inflate(getActivity(), R.layout.down_menu, null);
        item1 = (ListView) mDownMenu.findViewById(R.id.item1);

        mView = mDownMenu.findViewById(R.id.bottom_view);
    }

    private void initListener() {

        mView.setOnClickListener(this);

        item1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stored under the class name plus the field name, so each subclass keeps its own
                // choice.
                mItem1SelectedPosition = position;
                PreferenceUtils.setLong(getActivity(), className+"mItem1SelectedPosition", mItem1SelectedPosition);

                // Only rows currently on screen exist as children, so this resets what is visible
                // before the tapped row is coloured.
                for (int i = 0; i < item1.getChildCount(); i++) {
                    ((TextView) item1.getChildAt(i)
                            .findViewById(R.id.textview1)).setTextColor(getResources().getColor(R.color.gray_8f));
                    item1.getChildAt(i).setBackgroundColor(
                            getResources().getColor(R.color.white));
                }

                // Passing the tapped view as convertView restyles that same view in place.
                View v = mItem1Adatper.getView(position, view, parent);
                v.setBackgroundColor(getResources().getColor(R.color.colormenu));
                ((TextView)v.findViewById(R.id.textview1)).setTextColor(getResources().getColor(R.color.main_color_11));

                // getItemId returns the position, so this indexes the tapped name.
                checkListViewClose(mCatalogues1[(int) mItem1Adatper.getItemId(position)]);
                ((NewPostActivity) getActivity()).setText((mCatalogues1[(int) mItem1Adatper.getItemId(position)])); //发帖选中版块显示
            }
        });

    }

    private void initData() {

        mItem1SelectedPosition = PreferenceUtils.getLong(getActivity(), className+"mItem1SelectedPosition", 0);


        // The adapter is made once and reused across resumes; it reads mCatalogues1 directly, so
        // re-setting it picks up the new names.
        if (mItem1Adatper == null) {
            mItem1Adatper = new Item1Adatper();
        }

        item1.setAdapter(mItem1Adatper);

    }

    private void LoadDataAndSetListener() {
        ThreadPoolManager.getLongPool().execute(new LoadDataTask());
    }

    private class LoadDataTask implements Runnable {

        @Override
        public void run() {

            // setCatalogues1 runs on a pool thread, so implementations must not touch views, and
            // must return a non-null array because getCount reads its length. The list's array is
            // swapped on the main thread, where the list reads it.
            final String[] catalogues = setCatalogues1();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The screen may have closed while the names were loading.
                    if (getActivity() == null) {
                        return;
                    }
                    mCatalogues1 = catalogues;
                    initData();
                    initListener();
                }
            });

        }
    }

    /**
     * Backed directly by mCatalogues1 rather than a copy.
     */
    private class Item1Adatper extends BaseAdapter {

        @Override
        public int getCount() {
            return mCatalogues1.length;
        }

        @Override
        public Object getItem(int position) {
            return mCatalogues1[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Item1ViewHolder itemHodler = null;
            // Rows are inflated once and reused through the holder stored in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.sublist_item, null);
                itemHodler = new Item1ViewHolder();
                itemHodler.textView = (TextView) convertView.findViewById(R.id.textview1);

                convertView.setTag(itemHodler);
            } else {
                itemHodler = (Item1ViewHolder) convertView.getTag();
            }

            // Every row is reset to the default colours first, because a reused view may still
            // carry an earlier highlight.
            itemHodler.textView.setText(mCatalogues1[position]);
            itemHodler.textView.setTextColor(getResources().getColor(
                    R.color.gray_8f));
            convertView.setBackgroundColor(getResources().getColor(R.color.white));

            if (position == mItem1SelectedPosition) {
                itemHodler.textView.setTextColor(getResources().getColor(R.color.main_color_11));
                convertView.setBackgroundColor(getResources().getColor(R.color.colormenu));
            }

            return convertView;
        }

    }

    /**
     * Only textView is filled in by the adapter.
     */
    public static class Item1ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public LinearLayout layout;
    }



    public interface OnCloseListener{
        void close();
    }

    //版块选择监听
    public interface OnSetDataListener {
        void setData(String string);
    }

    /**
     * Only the first listener is kept; later calls leave it unchanged.
     */
    public  void setOnTouchOutSide2CloseListener(OnCloseListener listener){

        if(mOnCloseListener == null){
            mOnCloseListener = listener;
        }
    }

    //点击空白区域关闭
    @Override
    public void onClick(View v) {

        if (mOnCloseListener != null) {
            mOnCloseListener.close();
        }
        ((NewPostActivity)getActivity()).closeDownMenu();
    }

    private OnCloseListener mOnCloseListener;
    private OnSetDataListener mOnSetDataListener;

    /**
     * As with the close listener, the first one set stays.
     */
    public void setOnSetDataListener(OnSetDataListener onSetDataListener) {
        if(mOnSetDataListener == null){
            mOnSetDataListener = onSetDataListener;
        }
    }

    /**  抽象方法  **/
    protected abstract String[] setCatalogues1();

    /**
     * Sends the chosen name to the listener when one is set; otherwise does nothing.
     */
    protected void checkListViewClose (String string) {
         if(mOnSetDataListener != null){
             mOnSetDataListener.setData(string);
         }
    }

}
