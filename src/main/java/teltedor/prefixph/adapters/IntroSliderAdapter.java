/*
 * Supplies intro slides to a ViewPager. Each page is inflated from slider_layout and filled with
 * the title, image and description at the same index of three parallel arrays. Pages are added to
 * the container when created and removed when the pager discards them.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import teltedor.prefixph.R;

public class IntroSliderAdapter extends PagerAdapter {
    Context context;
    LayoutInflater lInflater;

    private String slide_title[];
    private Integer slide_images[];
    private String slide_descriptions[];

    public IntroSliderAdapter(Context context, String[] slide_title, Integer[] slide_images, String[] slide_descriptions){
        this.context = context;
        this.slide_title = slide_title;
        this.slide_images = slide_images;
        this.slide_descriptions = slide_descriptions;
    }

    @Override
    public int getCount() {
        // The page count comes from the image array, so the title and description arrays must be
        // at least as long.
        return slide_images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own key objects, because instantiateItem returns the view it added.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lInflater.inflate(R.layout.slider_layout, container,false);

        TextView slide_title = view.findViewById(R.id.slide_title);
        slide_title.setText(this.slide_title[position]);

        ImageView slide_image = view.findViewById(R.id.slide_image);
        Glide.with(context)
                .load(slide_images[position])
                .into(slide_image);

        TextView slide_descriptions = view.findViewById(R.id.slide_description);
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        slide_descriptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.slide_desc));
        slide_descriptions.setText(this.slide_descriptions[position]);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root view of slider_layout to be a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }
}
