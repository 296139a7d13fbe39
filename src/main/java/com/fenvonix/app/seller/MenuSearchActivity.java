/*
 * Searches menu dishes by name and shows the hits in a list. Every non-blank edit of the name box,
 * the keyboard's search key, the search button and a RESULT_OK return for request code 1 all go
 * through startSearch. startSearch checks the network and the input, cancels any previous
 * SearchMenuTask and then runs a new one on the thread pool, so only the latest query stays live.
 * Tapping a row records selectedPosition and opens an options dialog whose choice is handled by
 * menuActionListener.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.adapter.IndexMenuAdapter;
import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

/*
 * 搜索菜品
 */
public class MenuSearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	/**
	 * menuAdapter is given this same list object in initViews, so assigning a new list to the
	 * field would leave the on-screen list showing the old one.
	 */
	ArrayList<MenuItem> results = new ArrayList<MenuItem>();// 搜索结果菜品列表
	SearchMenuTask searchTask=null;//异步搜索任务
	IndexMenuAdapter menuAdapter;// 搜索到的菜品适配器
	/**
	 * Stays -1 until a row is tapped; onItemClick sets it just before the options dialog opens.
	 */
	int selectedPosition = -1;//选中的成员位置
	EditText menuNameEdit;// 菜品名字输入框
	TextView resultTipView;//结果提示
	private ImageView backImage;//返回图标
	private ImageView clearImage;//清除输入内容图标
	private TextView searchButton;//搜索按钮
	private ListView resultList;// 搜索结果列表

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming makes whitespace-only input count as empty, which hides the clear icon and
		// starts no search. Any other edit searches at once, on every keystroke.
		if (s.toString().trim().length() > 0) {
			clearImage.setVisibility(View.VISIBLE);
			startSearch();
		} else {
			clearImage.setVisibility(View.INVISIBLE);
		}
	}

	// 开始搜索
	private void startSearch() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
		} else {
			if (menuNameEdit.getText() == null
					|| menuNameEdit.getText().toString().trim().length() == 0) {
				showToast(getResources().getString(
						R.string.toast_name_is_null));
			} else {
				// Cancelling the running task before starting a new one keeps an earlier, slower
				// query from being the one still running. cancel(true) also asks for its thread to
				// be interrupted.
				if(searchTask!=null){
					searchTask.cancel(true);
					searchTask=null;
				}
				searchTask = new SearchMenuTask(this);
				// The single empty-string argument carries no query text.
				searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { "" });
			}
		}
	}

	// 用户点击搜索到的菜品后，操作选项的处理
	private DialogInterface.OnClickListener menuActionListener = new MenuSearchClickListener(this);

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.menuSearch_img_back);
		menuNameEdit = (EditText) findViewById(R.id.menuSearch_et_menuName);
		resultList = (ListView) findViewById(R.id.menuSearch_lv_result);
		clearImage= (ImageView) findViewById(R.id.menuSearch_img_clear);
		searchButton = (TextView) findViewById(R.id.menuSearch_tv_search);
		resultTipView = (TextView) findViewById(R.id.menuSearch_tv_searchResultTip);
		menuAdapter = new IndexMenuAdapter(this, results);
		resultList.setAdapter(menuAdapter);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		menuNameEdit.setOnEditorActionListener(this);
		menuNameEdit.addTextChangedListener(this);
		searchButton.setOnClickListener(this);
		clearImage.setOnClickListener(this);
		resultList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menusearch);
		// initViews must run before bindListeners, because bindListeners attaches listeners to the
		// views that initViews looks up.
		initViews();
		bindListeners();
	}

	// 编辑按键被点击的时候
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			startSearch();
		}
		// Returning false leaves the action unconsumed, so the system's default handling of the
		// key still runs.
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		String[] menus = new String[] { "修改", "删除", "取消" };
		showListDialog(null, menus, menuActionListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK reruns the current query so the list reflects the change.
		// Any other result leaves the list untouched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startSearch();
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.menuSearch_img_back) {
			MenuSearchActivity.this.finish();
		} else if(view.getId() == R.id.menuSearch_tv_search) {
			startSearch();
		} else if(view.getId() == R.id.menuSearch_img_clear) {
			// Setting empty text fires onTextChanged, which hides the clear icon and does not
			// search.
			menuNameEdit.setText("");
		}
	}
}
