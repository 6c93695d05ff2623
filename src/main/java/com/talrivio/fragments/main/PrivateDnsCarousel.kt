package com.talrivio.fragments.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.carousel.CarouselLayoutManager
import com.talrivio.R

/**
 * Horizontal carousel of the three Private DNS screenshots, inflated into this view when it is
 * constructed.
 */
class PrivateDnsCarousel(context: Context) : LinearLayout(context) {
    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_private_dns_carousel, this, true)

        val rV: RecyclerView = findViewById(R.id.carousel_recycler_view)
        val ca = CustomAdapter(context)
        rV.adapter = ca
        rV.layoutManager = CarouselLayoutManager()

    }

    class CustomAdapter(context: Context) : RecyclerView.Adapter<CustomAdapter.ViewHolder>() {
        private val context: Context = context

        /**
         * Provide a reference to the type of views that you are using
         * (custom ViewHolder).
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val img: ImageView = view.findViewById(R.id.carousel_image_view)
        }

        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            // Create a new view, which defines the UI of the list item
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.private_dns_carousel_item, viewGroup, false)

            return ViewHolder(view)
        }

        // Replace the contents of a view (invoked by the layout manager)
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // Pick the Private DNS screenshot for this position
            val image = when (position) {
                // Any position above 1 falls through to the third screenshot, so raising
                // getItemCount past 3 repeats that image instead of failing.
                0 -> R.drawable.android_private_dns_1
                1 -> R.drawable.android_private_dns_2
                else -> R.drawable.android_private_dns_3
            }

            viewHolder.img.setImageDrawable(context.getDrawable(image))
        }

        // Number of screenshots shown in the carousel
        override fun getItemCount(): Int {
            // Must stay in step with the three branches in onBindViewHolder.
            return 3
        }
    }
}
