/*
 * Shows an expandable list of recording files that are passed in through the fragment arguments,
 * and passes the list adapter's click and selection callbacks on to a registered delegate.
 * newInstance puts a type id and the file list into the argument bundle. onCreateViewFunc inflates
 * the layout, finds the views, builds the adapter, reads those arguments back and hands the list
 * to initAdapter. Each adapter callback is forwarded unchanged to the
 * TabFileManagerFragmentDelegate and is dropped while none is set. Clicking a grid item opens a
 * live-view activity for the matching entry in publics.
 */
package com.mobile.mainframe.filemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.share.MfrmPublicLiveController;
import com.mobile.device.share.Public;
import com.mobile.device.share.PublicBaseFragment;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.urmet.neius.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabFileManagerFragment extends PublicBaseFragment implements AdapterView.OnItemClickListener,ListViewAdapter.ListViewAdapterDelegate{

    private boolean isPrepared;
    private GridView gridview;
    private View view=null;

    private ArrayList<Public> publics=new ArrayList<Public>();
    /**
     * Static, so one map is shared by every instance of this fragment for the whole process.
     */
    public static Map<String, Boolean> myShareChangeMap = new HashMap<String , Boolean>();


    public CircleProgressBarView circleProgressBarView;
    
    
    //是否已被加载过一次，第二次就不再去请求数据了
    private boolean mHasLoadedOnce;
    private boolean flag = false;
    private String typeId;
    private ArrayList<RecodeFile> recodeFiles;

    private ExpandableListView exPandListView;
    private ListViewAdapter expandListViewAdapter;

    private LinearLayout noDataLl;

    private TabFileManagerFragmentDelegate delegate;

    public TabFileManagerFragment() {
        
    }
    
    
    
    /**
     * The framework keeps the argument bundle when it recreates the fragment, so onCreateViewFunc
     * can read typeId and recodeFiles again. Every element must be Serializable when the bundle is
     * written.
     */
    public static TabFileManagerFragment newInstance(String typeId,ArrayList<RecodeFile> recodeFiles ){
        TabFileManagerFragment tabFileManagerFragment = new TabFileManagerFragment();

         Bundle args = new Bundle();
        args.putString("typeId", typeId);
        args.putSerializable("recodeFiles", recodeFiles);
        tabFileManagerFragment.setArguments(args);

        return tabFileManagerFragment;
    }
    
    
    
    
    @Override
    protected void getBundleData() {
    	
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // With a null root the layout's own root params are not resolved against the container.
        view = inflater.inflate(R.layout.tab_filemanagerfragment, null);
        // initView must run before initAdapter because it creates both exPandListView and the
        // adapter.
        initView();
        addListener();
        isPrepared = true;
        // getArguments() is non-null only when the fragment was built through newInstance. A plain
        // constructor call would throw here.
        typeId = getArguments().getString("typeId");


        // The cast is unchecked and gives back whatever list newInstance stored, which may be
        // null.
        recodeFiles = (ArrayList<RecodeFile>) getArguments().getSerializable("recodeFiles");

        lazyLoad();
        flag=false;
        initAdapter(recodeFiles);




        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    
    private void initView(){
        circleProgressBarView=(CircleProgressBarView)view.findViewById(R.id.circleProgressBarView);
        gridview = (GridView)view.findViewById(R.id.public_manager);

        exPandListView = (ExpandableListView) view.findViewById(R.id.listView);

        noDataLl = (LinearLayout)view.findViewById(R.id.ll_file_no_data);

        // Built with the application context, not the hosting activity, so the adapter holds no
        // reference to the activity.
        expandListViewAdapter = new ListViewAdapter(InitApplication.getInstance().getApplicationContext());
        expandListViewAdapter.setDelegate(this);
    }

    public void setNoDataView(boolean isShow){

        // Callers may call this before onCreateViewFunc has run. In that case the call only logs
        // and returns.
        if (noDataLl == null){
            L.e("noDataLl == null");
            return;
        }

        if (isShow){
            noDataLl.setVisibility(View.VISIBLE);

        }else {
            noDataLl.setVisibility(View.GONE);
        }
    }

    /**
     * The list is updated before the adapter is attached, and openGroup runs only after the list
     * view is bound to that adapter.
     */
    public void initAdapter(ArrayList<RecodeFile> list){

        expandListViewAdapter.update(list);

        exPandListView.setAdapter(expandListViewAdapter);
        expandListViewAdapter.openGroup(exPandListView);
    }

    public ExpandableListView getExPandListView() {
        return exPandListView;
    }

    public ListViewAdapter getListViewAdapter() {
        return expandListViewAdapter;
    }


    private void addListener(){
        gridview.setOnItemClickListener(this);
    }


    
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        MobclickAgent.onEvent(context,"android_share_preview_click", ViewMap.view(TabFileManagerFragment.class));

        Public publicS = null;
        // Guards the index against publics. An out-of-range position, for example 3 when publics
        // holds 3 items, shows an error toast instead of opening the live view.
        if(null!=publics && position < publics.size())
        {
            publicS= publics.get(position);
        }else {
            T.showShort(InitApplication.getInstance().getApplicationContext() , R.string.share_channel_list_details_error);
            return;
        }
        // These extras carry the credentials and channel the live-view activity needs. fromType 1
        // marks the launch as coming from this screen.
        Intent mIntent = new Intent(MainActivity.getInstanceActivity() , MfrmPublicLiveController.class);
        mIntent.putExtra("hostId", publicS.getHostId());
        mIntent.putExtra("fromType", 1);
        mIntent.putExtra("channelNum", publicS.getChannelNum());
        mIntent.putExtra("username", publicS.getUserName());
        mIntent.putExtra("password", publicS.getPassword());
        mIntent.putExtra("shareName", publicS.getShareName());
        startActivity(mIntent);
    }


    private void getPicUrl(Public publicS ,String path)
    {
     
        // An empty path exits at once. A null path would throw here.
        if(path.isEmpty())
          return;
        
        //判断大小
        if(FileUtils.isFileExists(path))
        {
            long size = FileUtils.getFileSize(path);
            
            // A file of 0 bytes is treated like a missing file: the image URL stays unchanged. A
            // file of 1 byte or more is used.
            if (size < 1) {
                return;
            }
            
            publicS.setImageUrl(path);
        }
    }
    
    

    @Override
    public void onPause() {
        super.onPause();
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * This and the next three callbacks come from ListViewAdapter and are forwarded only when a
     * delegate is set.
     */
    @Override
    public void onClickRecodeFileDetails(int positon) {

        if(delegate != null){
            delegate.onClickRecodeFileDetails(positon);
        }

    }

    @Override
    public void onLongClickRecodeFile() {
        if(delegate != null){
            delegate.onLongClickRecodeFile();
        }

    }

    @Override
    public void onClickChangeSelectStatus(boolean b) {
        if(delegate != null){
            delegate.onClickChangeSelectStatus(b);
        }
    }

    @Override
    public void onClickChangeDeleteStatus(boolean b) {
        if(delegate != null){
            delegate.onClickChangeDeleteStatus(b);
        }

    }


    /**
     * Implemented by the owner of this fragment to receive the list's detail, long-press,
     * selection and delete-mode events.
     */
    public interface TabFileManagerFragmentDelegate{

        void onClickRecodeFileDetails(int position);

        void onLongClickRecodeFile();

        void onClickChangeSelectStatus(boolean b);

        void onClickChangeDeleteStatus(boolean b);

    }

    //定义上面这个回调函数的为set access
    public void setDelegate(TabFileManagerFragment.TabFileManagerFragmentDelegate delegate) {
        this.delegate = delegate;

    }
    
}
