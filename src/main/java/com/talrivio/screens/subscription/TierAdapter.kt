/*
 * Shows a list of Tier items in a RecyclerView, one inflated card per tier. onCreateViewHolder
 * inflates the card layout, and ViewHolder looks up its child views once. onBindViewHolder then
 * fills the title, price and trial text, builds the benefit rows in code and sets the badge.
 * Because holders are recycled, every bind resets each view it touches: the benefit container is
 * emptied first, and the badge visibility is set in both branches.
 */
package com.talrivio.screens.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.talrivio.R

class TierAdapter(private val data: List<Tier>) : RecyclerView.Adapter<TierAdapter.ViewHolder>() {
    /**
     * Looks up each child view once per inflated card, so rebinding a recycled holder skips the
     * search.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val benefitsContainer: LinearLayout = itemView.findViewById(R.id.benefits_container)
        val mySubscriptionBadge: CardView = itemView.findViewById(R.id.my_subscription_badge)
        val freeTrialPeriod: TextView = itemView.findViewById(R.id.free_trial_period)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the XML layout params resolve while
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_pro_surfer_card, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.title.context
        holder.title.text = data[position].title
        holder.price.text = data[position].price
        holder.freeTrialPeriod.text = data[position].freeTrialPeriod

        val resources = context.resources
        // Each benefit is appended as a new row, after the rows of an earlier bind of this holder
        // are removed.
        holder.benefitsContainer.removeAllViews()
        data[position].benefits.forEach {
            // setMargins takes pixels, so these margin values are not scaled by screen density.
            val containerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            containerParams.setMargins(10, 10, 10, 10)

            val imageParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            imageParams.setMargins(30, 10, 10, 10)

            val textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            textParams.setMargins(10, 15, 10, 10)

            val linearLayout = LinearLayout(context)
            linearLayout.setLayoutParams(containerParams)
            linearLayout.setOrientation(LinearLayout.HORIZONTAL)

            val imageView = ImageView(context)
            // it.first is used as a drawable resource id and it.second as a string resource id,
            // since setText(Int) loads a string resource.
            imageView.setImageResource(it.first)
            imageView.layoutParams = imageParams
            linearLayout.addView(imageView)

            val textView = TextView(context)
            textView.setText(it.second)
            textView.layoutParams = textParams
            linearLayout.addView(textView)

            holder.benefitsContainer.addView(linearLayout)
        }

        // Both branches set visibility, because a recycled holder may still show the badge from an
        // earlier purchased tier.
        if (data[position].isPurchased) {
            holder.mySubscriptionBadge.visibility = View.VISIBLE
        } else {
            holder.mySubscriptionBadge.visibility = View.GONE
        }
    }
}
