/*
 * Live search screen: each edit of the title box that leaves text in it sends that text to
 * HttpUtils.nodelist, and the callback puts the returned BeanNode list into the NodeAdapter shown
 * by the RecyclerView. arrList is the list last given to the adapter; each update replaces it
 * rather than changing it. Clearing the box empties the list without sending a request, and the
 * cancel button closes the screen.
 */
package com.evrinia.gold.overseer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrinia.gold.Adapter.NodeAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.base.BaseActivity;
import com.evrinia.gold.bean.BeanNode;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * Starts empty so the adapter has a list before any search; initView and each reply replace it
	 * with a new list.
	 */
	List<BeanNode> arrList = new ArrayList<>();
	Context context;
	RecyclerView listView;
	NodeAdapter nodeAdapter;
	Button btnSelect;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		updateStatuesBarColor(false);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {
		Button btnCancel = findViewById(R.id.as_btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		arrList = new ArrayList<>();
		listView = findViewById(R.id.as_listView);
		listView.setLayoutManager(new LinearLayoutManager(this));
		// Every later update reaches the adapter as updateList followed by notifyDataSetChanged.
		nodeAdapter = new NodeAdapter(context, arrList, null);
		listView.setAdapter(nodeAdapter);
		final EditText edTitle = findViewById(R.id.as_editTitle);
		edTitle.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable text) {
				// Runs on every edit, so typing "abc" one letter at a time sends up to three
				// requests: "a", "ab" and "abc".
				if (edTitle.getText().length() > 0) {
					// Captured as final so the callback can compare the text it asked for with
					// what the box holds when the reply arrives.
					final String condition = edTitle.getText().toString();
					HttpUtils.getInstance().nodelist(new HttpCallBack() {
						@Override
						public void backState(Object object, EnumUtils.EnumHttp enumHttp) {
							// A null response, or one for text the box no longer holds, leaves the
							// previous results and the list visibility as they were.
							if (object != null && condition.equals(edTitle.getText().toString())) {
								// The cast assumes nodelist reports a List of BeanNode; any other
								// non-null object throws ClassCastException here.
								arrList = (List<BeanNode>) object;
								nodeAdapter.updateList(arrList);
								nodeAdapter.notifyDataSetChanged();
								// An empty result hides the list instead of showing an empty
								// RecyclerView.
								if (arrList.size() == 0) {
									listView.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.VISIBLE);
								}
							}
						}
					}, condition, 0);
				} else {
					// Clearing shows the list again, undoing an earlier GONE, but with no rows,
					// and sends no request. A reply still on its way for old text is then dropped,
					// because its non-empty condition cannot equal "".
					listView.setVisibility(View.VISIBLE);
					arrList = new ArrayList<>();
					nodeAdapter.updateList(arrList);
					nodeAdapter.notifyDataSetChanged();
				}
			}
		});

	}


}
