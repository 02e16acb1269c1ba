/*
 * Shows one news item as a slide. bind stores the item; once the view exists, init fills the
 * image, title and subtitle and makes a tap open the item's link.
 */
package lu.velvino.police.single_views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import lu.velvino.police.api.NewsItem;
import lu.velvino.police.databinding.SingleNewsSlideBinding;

public class NewsFragment extends Fragment {

	private SingleNewsSlideBinding binding;

	private NewsItem newsItem;

	public void bind(NewsItem newsItem) {
		// Must be called before the view is created, because init runs only from onViewCreated; a
		// later call changes nothing on screen.
		this.newsItem = newsItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = SingleNewsSlideBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();
	}

	void init() {
		// Without a bound item the slide stays empty and has no click handler.
		if(newsItem == null) {
			return;
		}

		ImageLoader.getInstance().displayImage(newsItem.imageurl, binding.singleNewsSlideImageView);
		binding.singleNewsSlideTextViewTitle.setText(newsItem.title);
		binding.singleNewsSlideTextViewText.setText(newsItem.subtitle);

		// The link is parsed only on tap and opened with ACTION_VIEW, so whichever app handles
		// that URI shows it.
		binding.getRoot().setOnClickListener((view) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.link))));
	}

}
