/*
 * Shows a list of nodes fetched from the server for the category given by the "state" intent
 * extra, lets the user narrow it by node status, and lets them select nodes to close or restart.
 * onResume fetches the full list through HttpUtils.nodelist and keeps it in arrList. The filter
 * buttons either fetch it again (tag "0") or build a filtered copy from arrList in upListData, and
 * each load installs a new NodeAdapter. The select button puts the adapter into selection mode.
 * Close and restart read the adapter's selected nodes, send their getSn values through reRunClose
 * and, on success, return the screen to its normal title bar, just as cancel does. initView must
 * run before onResume, because the callbacks use the views it looks up.
 */
package com.evrinia.gold.overseer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinia.gold.Adapter.NodeAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.base.BaseActivity;
import com.evrinia.gold.bean.BeanNode;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class NodeListActivity extends BaseActivity {
    /**
     * Holds the activity itself, so the anonymous listeners and HTTP callbacks can build dialogs,
     * toasts and adapters without qualifying this.
     */
    Context context;
    /**
     * The eight status filter buttons; btnSelect0 is always the "all" button. A button's index
     * only decides which one is highlighted, while its string tag decides which filter upListData
     * applies.
     */
    Button btnSelect0, btnSelect1, btnSelect2, btnSelect3, btnSelect4, btnSelect5, btnSelect6, btnSelect7;
    /**
     * Category read from the "state" intent extra, defaulting to 0. It chooses which filter
     * buttons and titles initView shows and is passed to every nodelist request.
     */
    int mState;
    FrameLayout frameEmpty;
    RecyclerView listView;
    /**
     * Last full list returned by the server. The status filters read from it but never replace it,
     * so only a server fetch changes it.
     */
    List<BeanNode> arrList = new ArrayList<>();
    /**
     * Replaced on every fetch and every filter change, and still null until the first nodelist
     * response has arrived.
     */
    NodeAdapter nodeAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_node_list);
        // No data is requested here; the first load happens in onResume, which runs after this
        // method has found listView and frameEmpty.
        initView();
    }
    /**
     * Highlights one filter button by first resetting all eight to the grey colour and then
     * colouring the one at index i.
     */
    private void initBtn(int i){
        btnSelect0.setTextColor(Color.parseColor("#333333"));
        btnSelect1.setTextColor(Color.parseColor("#333333"));
        btnSelect2.setTextColor(Color.parseColor("#333333"));
        btnSelect3.setTextColor(Color.parseColor("#333333"));
        btnSelect4.setTextColor(Color.parseColor("#333333"));
        btnSelect5.setTextColor(Color.parseColor("#333333"));
        btnSelect6.setTextColor(Color.parseColor("#333333"));
        btnSelect7.setTextColor(Color.parseColor("#333333"));
        // An index outside 0–7 matches no case and leaves every button grey.
        switch (i){
            case 0:
                btnSelect0.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 1:
                btnSelect1.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 2:
                btnSelect2.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 3:
                btnSelect3.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 4:
                btnSelect4.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 5:
                btnSelect5.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 6:
                btnSelect6.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 7:
                btnSelect7.setTextColor(Color.parseColor("#00A3CC"));
                break;
        }
    }
    private void initView() {
        btnSelect0=(Button)findViewById(R.id.anl_scrollBtn0);
        btnSelect1=(Button)findViewById(R.id.anl_scrollBtn1);
        btnSelect2=(Button)findViewById(R.id.anl_scrollBtn2);
        btnSelect3=(Button)findViewById(R.id.anl_scrollBtn3);
        btnSelect4=(Button)findViewById(R.id.anl_scrollBtn4);
        btnSelect5=(Button)findViewById(R.id.anl_scrollBtn5);
        btnSelect6=(Button)findViewById(R.id.anl_scrollBtn6);
        btnSelect7=(Button)findViewById(R.id.anl_scrollBtn7);
        // Each of the eight listeners passes its own index to initBtn and its tag to upListData,
        // so the highlight and the filter can differ when the tags are offset (as in state -1).
        btnSelect0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(0);
                upListData(view.getTag().toString());
            }
        });
        btnSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(1);
                upListData(view.getTag().toString());
            }
        });
        btnSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(2);
                upListData(view.getTag().toString());
            }
        });
        btnSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(3);
                upListData(view.getTag().toString());
            }
        });
        btnSelect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(4);
                upListData(view.getTag().toString());
            }
        });
        btnSelect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(5);
                upListData(view.getTag().toString());
            }
        });
        btnSelect6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(6);
                upListData(view.getTag().toString());
            }
        });
        btnSelect7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBtn(7);
                upListData(view.getTag().toString());
            }
        });
        // Read here so that the switch further down can configure the filter buttons and titles
        // for this category.
        mState=getIntent().getIntExtra("state",0);
        frameEmpty=(FrameLayout)findViewById(R.id.anl_frameEmpty);
        TextView txtTitle=(TextView)findViewById(R.id.lh_txtTitle);
        TextView txtListTitle=(TextView)findViewById(R.id.ls_txtTitle);
        ((ImageButton)findViewById(R.id.lh_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button btnCancel=(Button)findViewById(R.id.ls_btnCancel);
        ConstraintLayout mConTitle=(ConstraintLayout)findViewById(R.id.anl_layTitle);
        ConstraintLayout  mConSelect=(ConstraintLayout)findViewById(R.id.anl_laySelect);
        LinearLayout mLinBottom=(LinearLayout)findViewById(R.id.anl_linBottom);
        Button btnClose=(Button)findViewById(R.id.anl_btnClose);
        Button btnReRun=(Button)findViewById(R.id.anl_btnReRun);
        Button btnSelect=(Button)findViewById(R.id.anl_btnSelect);
        // Close action. It works on the adapter's current selection, so it is only meaningful
        // after btnSelect has switched the adapter into selection mode.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the tap does nothing: no dialog and no request.
                if(nodeAdapter.getmSelectList().size()>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确定关闭选中的"+nodeAdapter.getmSelectList().size()+"个节点？");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only the getSn value of each selected node is sent to the server.
                            List<String> list= new ArrayList<>();
                            for(BeanNode node:nodeAdapter.getmSelectList()){
                                list.add(node.getSn());
                            }
                            // The boolean passed to reRunClose tells the two actions apart: true
                            // here for close, false in the restart handler below; both send the
                            // same list of getSn values.
                            HttpUtils.getInstance().reRunClose(new HttpCallBack() {
                                @Override
                                public void backState(Object object, EnumUtils.EnumHttp http) {
                                    // On success the screen leaves selection mode with the same
                                    // steps as the cancel button; on any other result only a
                                    // failure toast is shown and selection mode stays on.
                                    if(http==EnumUtils.EnumHttp.ReqSuccess){
                                        mLinBottom.setVisibility(View.GONE);
                                        mConTitle.setVisibility(View.VISIBLE);
                                        mConSelect.setVisibility(View.GONE);
                                        nodeAdapter.setSelect(false);
                                        btnSelect.setText("选择");
                                        btnSelect.setVisibility(View.VISIBLE);
                                        HttpUtils.getInstance().showToast(context,"关闭成功！");
                                    }else{
                                        HttpUtils.getInstance().showToast(context,"关闭失败！");
                                    }
                                }
                            },true,list);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Restart action, identical to close except for the dialog wording, the false flag passed
        // to reRunClose and the toast texts.
        btnReRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nodeAdapter.getmSelectList().size()>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确定重启选中的"+nodeAdapter.getmSelectList().size()+"个节点？");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            List<String> list= new ArrayList<>();
                            for(BeanNode node:nodeAdapter.getmSelectList()){
                                list.add(node.getSn());
                            }
                            HttpUtils.getInstance().reRunClose(new HttpCallBack() {
                                @Override
                                public void backState(Object object, EnumUtils.EnumHttp http) {
                                    if(http==EnumUtils.EnumHttp.ReqSuccess){
                                        mLinBottom.setVisibility(View.GONE);
                                        mConTitle.setVisibility(View.VISIBLE);
                                        mConSelect.setVisibility(View.GONE);
                                        nodeAdapter.setSelect(false);
                                        btnSelect.setText("选择");
                                        btnSelect.setVisibility(View.VISIBLE);
                                        HttpUtils.getInstance().showToast(context,"重启成功！");
                                    }else{
                                        HttpUtils.getInstance().showToast(context,"重启失败！");
                                    }
                                }
                            },false,list);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // The "all" button is set up the same way for every category: tag "0" makes upListData
        // fetch the list again, and it starts out highlighted.
        btnSelect0.setText("全部");
        btnSelect0.setTag("0");
        initBtn(0);
        // The visible filters depend on the category: state 0 shows all seven statuses, state 1
        // shows the two statuses with tags 1 and 2, and state -1 shows the five remaining statuses
        // with tags 3 to 7. Any other state configures only the "all" button.
        switch (mState){
            case 0:
                btnSelect1.setText("计费");
                btnSelect1.setVisibility(View.VISIBLE);
                btnSelect2.setText("在线");
                btnSelect2.setVisibility(View.VISIBLE);
                btnSelect3.setText("离线");
                btnSelect3.setVisibility(View.VISIBLE);
                btnSelect4.setText("无效");
                btnSelect4.setVisibility(View.VISIBLE);
                btnSelect5.setText("未激活");
                btnSelect5.setVisibility(View.VISIBLE);
                btnSelect6.setText("待下机");
                btnSelect6.setVisibility(View.VISIBLE);
                btnSelect7.setText("下机超时");
                btnSelect7.setVisibility(View.VISIBLE);
                btnSelect1.setTag("1");
                btnSelect2.setTag("2");
                btnSelect3.setTag("3");
                btnSelect4.setTag("4");
                btnSelect5.setTag("5");
                btnSelect6.setTag("6");
                btnSelect7.setTag("7");
                txtTitle.setText("总节点");
                txtListTitle.setText("总节点");
                break;
            case 1:
                txtTitle.setText("正常节点");
                txtListTitle.setText("正常节点");
                btnSelect1.setText("计费");
                btnSelect1.setVisibility(View.VISIBLE);
                btnSelect2.setText("在线");
                btnSelect2.setVisibility(View.VISIBLE);
                btnSelect1.setTag("1");
                btnSelect2.setTag("2");
                break;
            case -1:
                btnSelect1.setText("离线");
                btnSelect1.setVisibility(View.VISIBLE);
                btnSelect2.setText("无效");
                btnSelect2.setVisibility(View.VISIBLE);
                btnSelect3.setText("未激活");
                btnSelect3.setVisibility(View.VISIBLE);
                btnSelect4.setText("待下机");
                btnSelect4.setVisibility(View.VISIBLE);
                btnSelect5.setText("下机超时");
                btnSelect5.setVisibility(View.VISIBLE);
                // Tags are offset from button indexes in this state: tapping btnSelect1 highlights
                // index 1 through initBtn but passes tag "3", so upListData keeps only nodes whose
                // status is EnumLineOffLine.
                btnSelect1.setTag("3");
                btnSelect2.setTag("4");
                btnSelect3.setTag("5");
                btnSelect4.setTag("6");
                btnSelect5.setTag("7");
                txtTitle.setText("异常节点");
                txtListTitle.setText("异常节点");
                break;
        }
        // Leaves selection mode without sending anything: the bottom action bar and selection
        // header are hidden, the title bar comes back and the select button is reset to its label.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLinBottom.setVisibility(View.GONE);
                mConTitle.setVisibility(View.VISIBLE);
                mConSelect.setVisibility(View.GONE);
                nodeAdapter.setSelect(false);
                btnSelect.setText("选择");
                btnSelect.setVisibility(View.VISIBLE);
            }
        });
        // Enters selection mode: the mirror of cancel. The adapter hides this button and keeps its
        // select-all label while the title bar is hidden; leaving selection mode restores it.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to select before the first list arrives.
                if(nodeAdapter==null){
                    return;
                }
                mLinBottom.setVisibility(View.VISIBLE);
                mConTitle.setVisibility(View.GONE);
                mConSelect.setVisibility(View.VISIBLE);
                nodeAdapter.setSelect(true);
                nodeAdapter.setBtnSelect(btnSelect);
            }
        });
        // Looked up last; it is used only inside callbacks and upListData, which run after
        // initView has returned.
        listView=(RecyclerView)findViewById(R.id.anl_list);
    }

    /**
     * Applies a filter tag. "0" fetches the full list for mState again and replaces arrList; tags
     * "1" to "7" filter the arrList already held in memory by one status, without a request.
     */
    private void upListData(String tag) {
        // Integer.valueOf throws NumberFormatException on a non-numeric tag; every tag set in
        // initView is a digit string.
        int filter=Integer.valueOf(tag);
        if(filter==0){
            HttpUtils.getInstance().nodelist(new HttpCallBack() {
                @Override
                public void backState(Object object, EnumUtils.EnumHttp http) {
                    // A null result is ignored whatever the status, so the previous list and
                    // adapter stay on screen.
                    if(object!=null){
                        arrList= (List<BeanNode>) object;
                        // The layout manager is only set on a fetch; the filtered branch below
                        // relies on one having been set by an earlier fetch.
                        listView.setLayoutManager(new LinearLayoutManager(context));
                        nodeAdapter=new NodeAdapter(context,arrList,null);
                        listView.setAdapter(nodeAdapter);
                        if(arrList.size()==0){
                            frameEmpty.setVisibility(View.VISIBLE);
                        }else{
                            frameEmpty.setVisibility(View.GONE);
                        }
                    }
                }
            },null,mState);
        }else{
            // arrList is never overwritten here, so each filter starts from the full list.
            // Example: 10 nodes with 3 online; tag "2" shows those 3, and tag "3" afterwards scans
            // all 10 again rather than the 3 shown.
            List<BeanNode> list=new ArrayList<>();
            for(int j=0;j<arrList.size();j++){
                BeanNode node=arrList.get(j);
                // A filter value outside 1–7 matches no case, which gives an empty list and shows
                // the empty-state frame.
                switch (filter){
                    case 1:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineUse){
                            list.add(node);
                        }
                        break;
                    case 2:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineOnLine){
                            list.add(node);
                        }
                        break;
                    case 3:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineOffLine){
                            list.add(node);
                        }
                        break;
                    case 4:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineInvalid){
                            list.add(node);
                        }
                        break;
                    case 5:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineNotActive){
                            list.add(node);
                        }
                        break;
                    case 6:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineLower){
                            list.add(node);
                        }
                        break;
                    case 7:
                        if(node.getStatus()== EnumUtils.EnumLine.EnumLineLowerOver){
                            list.add(node);
                        }
                        break;
                }
            }
            // A new adapter is built around the filtered copy, so any later selection refers to
            // this filtered list only.
            nodeAdapter=new NodeAdapter(context,list,null);
            listView.setAdapter(nodeAdapter);
            // The empty-state frame is shown exactly when the filtered result has no nodes.
            if(list.size()==0){
                frameEmpty.setVisibility(View.VISIBLE);
            }else{
                frameEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after onCreate and again each time the activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches the full list for mState and installs a new adapter, so the screen
        // returns to the unfiltered list whichever filter button was tapped last. The steps match
        // the tag "0" branch of upListData.
        HttpUtils.getInstance().nodelist(new HttpCallBack() {
            @Override
            public void backState(Object object, EnumUtils.EnumHttp http) {
                if(object!=null){
                    arrList= (List<BeanNode>) object;
                    listView.setLayoutManager(new LinearLayoutManager(context));
                    nodeAdapter=new NodeAdapter(context,arrList,null);
                    listView.setAdapter(nodeAdapter);
                    if(arrList.size()==0){
                        frameEmpty.setVisibility(View.VISIBLE);
                    }else{
                        frameEmpty.setVisibility(View.GONE);
                    }
                }
            }
        },null,mState);
    }
}
