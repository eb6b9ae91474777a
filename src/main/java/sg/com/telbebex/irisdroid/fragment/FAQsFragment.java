package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.FAQTutorialActivity;
import sg.com.telbebex.irisdroid.adapter.FAQQuestionAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.FAQCategoryParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.FAQQuestionParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.FAQCategory;
import sg.com.telbebex.irisdroid.data.model.iris.FAQQuestion;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;

/**
 * FAQ categories from the web service. A category that has a bundled tutorial (IrisApp.getCategory)
 * opens it; any other lists its questions, and a question shows its answer page.
 */
public class FAQsFragment extends Fragment {

	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;

	private final List<FAQCategory> categories = new ArrayList<>();
	private final List<String> categoryTitles = new ArrayList<>();
	private final List<FAQQuestion> questions = new ArrayList<>();
	private ArrayAdapter<String> categoryAdapter;
	private FAQQuestionAdapter questionAdapter;

	private ListView listView;
	private WebView answerView;
	private TextView titleView;
	private ImageButton backButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_faqs, container, false);

		ImageButton openMenuButton = (ImageButton) view.findViewById(R.id.faqs_menu_button);
		openMenuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());
		backButton = (ImageButton) view.findViewById(R.id.faqs_back_button);
		backButton.setOnClickListener(v -> stepBack());
		titleView = (TextView) view.findViewById(R.id.faqs_title);
		listView = (ListView) view.findViewById(R.id.faqs_listview);
		answerView = (WebView) view.findViewById(R.id.faqs_answer_webview);

		categoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, categoryTitles);
		questionAdapter = new FAQQuestionAdapter(getActivity(), R.layout.faq_question_item, questions);
		showCategories();

		IrisAPI.generateFAQCategoryListTask(getActivity(), (result, extra) -> {
			FAQCategoryParserHandler handler = (FAQCategoryParserHandler) result;
			if (!isAdded() || handler == null || handler.isError()) {
				return;
			}
			categories.clear();
			categoryTitles.clear();
			for (FAQCategory category : handler.getFAQCategoryList()) {
				categories.add(category);
				categoryTitles.add(category.getDescription());
			}
			categoryAdapter.notifyDataSetChanged();
		});
		return view;
	}

	private void showCategories() {
		titleView.setText(R.string.faq_title);
		backButton.setVisibility(View.GONE);
		answerView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener((parent, v, position, id) -> openCategory(categories.get(position)));
	}

	private void openCategory(FAQCategory category) {
		FAQCategory tutorial = IrisApp.getCategory(getActivity(), category.getDescription());
		if (tutorial.getImages().length > 0 && tutorial.isDisplaySBSGreetingScreen()) {
			Intent intent = new Intent(getActivity(), FAQTutorialActivity.class);
			intent.putExtra("FAQTutorialImages", tutorial.getImages());
			intent.putExtra("FAQTutorialDisplayDone", tutorial.isDisplayDone());
			intent.putExtra("FAQOlderTutorial", false);
			startActivity(intent);
			return;
		}
		titleView.setText(category.getDescription());
		backButton.setVisibility(View.VISIBLE);
		questions.clear();
		listView.setAdapter(questionAdapter);
		listView.setOnItemClickListener((parent, v, position, id) -> openQuestion(questions.get(position)));
		IrisAPI.generateFAQQuestionListTask(getActivity(), category.getId(), (result, extra) -> {
			FAQQuestionParserHandler handler = (FAQQuestionParserHandler) result;
			if (!isAdded() || handler == null || handler.isError()) {
				return;
			}
			questions.clear();
			questions.addAll(handler.getFAQQuestionList());
			questionAdapter.notifyDataSetChanged();
		});
	}

	private void openQuestion(FAQQuestion question) {
		titleView.setText(question.getQuestion());
		listView.setVisibility(View.GONE);
		answerView.setVisibility(View.VISIBLE);
		answerView.loadUrl(IrisAPI.getFAQAnswerURL(question.getId()));
	}

	private void stepBack() {
		if (answerView.getVisibility() == View.VISIBLE) {
			answerView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			showCategories();
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mCallback = (MenuListener) activity;
		mFinishLoadingCallback = (FinishLoadingListener) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		mFinishLoadingCallback.onFinishLoading();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mFinishLoadingCallback.onFinishLoading();
		}
	}
}
