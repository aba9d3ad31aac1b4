/*
 * Shows one level of the place tree (countries, provinces, cities or counties) as a tappable list
 * and drives the drill-down. A row whose item has children records that choice in the
 * activity-scoped view model and pushes a new instance of this fragment onto the back stack with
 * those children. A row without children builds the whole place from the recorded choices and
 * writes it to selectedPlace, which the activity observes in order to return a result. The list
 * lives in the fragment arguments so it survives recreation.
 */
package com.renvozo.library.account.city.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.viewmodel.city.AccountSdkChooseCityViewModel

/**
 * AccountSdkChooseCityFragment
 *
 * 地区展示列表
 *
 */
class AccountSdkChooseCityFragment(itemList: List<Any>? = null) : Fragment() {

    /**
     * Kept in the arguments, so a fragment that the system recreates (rotation, process restore)
     * still has its list.
     */
    @Suppress("UNCHECKED_CAST")
    val items: List<Any>?
        get() = arguments?.getSerializable("items") as List<Any>?

    init {
        // The list is copied into an ArrayList, which is Serializable, before it is stored.
        // Because the only constructor parameter has a default, Kotlin also generates the
        // no-argument constructor used when the system recreates the fragment. In that case
        // itemList is null, so the restored arguments are left untouched.
        if (itemList != null) {
            arguments = Bundle().apply { putSerializable("items", ArrayList(itemList)) }
        }
    }

    private val viewModel by lazy {
        // requireActivity() makes this the activity's instance, so a choice made in one level's
        // fragment is read by the next level's fragment and by the activity.
        ViewModelProvider(requireActivity())[AccountSdkChooseCityViewModel::class.java]
    }

    private val recyclerView by lazy {
        // The list view is built on first access and kept for this fragment instance. onCreateView
        // therefore returns the same view each time, including when the fragment comes back from
        // the back stack. A null item list gives an empty adapter.
        RecyclerView(requireActivity()).also {
            //分隔线
            val divider =
                DividerItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL).also {
                    val drawable =
                        ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.accountsdk_list_divider
                        )
                    if (drawable != null) {
                        it.setDrawable(drawable)
                    }
                }
            it.addItemDecoration(divider)
            //设置内容
            it.adapter = PlaceAdapter(items ?: emptyList())
            it.layoutManager = LinearLayoutManager(requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // With no items there is nothing to pick, so the host activity is finished, though the
        // empty list is still returned as the view.
        if (items == null) {
            activity?.finish()
        }
        return recyclerView
    }

    /**
     * 内容适配器
     */
    inner class PlaceAdapter(private val places: List<Any>) :
        RecyclerView.Adapter<PlaceViewHolder>() {

        override fun getItemCount(): Int = places.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.accountsdk_city_select_city_item, parent, false)
            return PlaceViewHolder(view)
        }

        override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
            // Rows are bound by their runtime type, and only these four place types get a title,
            // arrow and click handler.
            when (val place = places[position]) {
                is AccountSdkPlace.Country -> {
                    bindCountry(place, holder)
                }
                is AccountSdkPlace.Province -> {
                    bindProvince(place, holder)
                }
                is AccountSdkPlace.City -> {
                    bindCity(place, holder)
                }
                is AccountSdkPlace.County -> {
                    bindCounty(place, holder)
                }
            }
        }

        private fun bindCountry(item: AccountSdkPlace.Country, holder: PlaceViewHolder) {
            holder.titleView.text = item.name
            // The arrow is GONE, taking no space, when the MD top bar is on or arrows are off.
            // Otherwise it is INVISIBLE, keeping its space, for a country with no provinces, and
            // VISIBLE for one that has them.
            holder.arrowView.visibility = if (AccountSdkHelpUtil.isMdTopBarEnabled() || !AccountSdkHelpUtil.isArrowEnabled()) View.GONE
            else if (item.provinces.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            holder.itemView.setOnClickListener {
                if (item.provinces.isNullOrEmpty()) {
                    // A country without provinces is already a complete pick: the place holds that
                    // country plus two nulls, and the activity returns it at once.
                    viewModel.selectedPlace().value = AccountSdkPlace(item, null, null)
                } else {
                    // The country is recorded before moving on, because province, city and county
                    // taps build their result from the view model's stored choices.
                    viewModel.selectCountry(item)
                    activity?.let {
                        val fragment = AccountSdkChooseCityFragment(item.provinces)
                        it.supportFragmentManager.beginTransaction().apply {
                            replace(R.id.lly_body, fragment)
                            // The back-stack entry lets back pop this transaction and show the
                            // country list again.
                            addToBackStack("province")
                            commit()
                        }
                    }
                }
            }
        }

        private fun bindProvince(item: AccountSdkPlace.Province, holder: PlaceViewHolder) {
            holder.titleView.text = item.name
            holder.arrowView.visibility = if (AccountSdkHelpUtil.isMdTopBarEnabled() || !AccountSdkHelpUtil.isArrowEnabled()) View.GONE
            else if (item.cities.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            holder.itemView.setOnClickListener {
                if (item.cities.isNullOrEmpty()) {
                    // The country is read from the view model, where the earlier country tap in
                    // this picker stored it.
                    viewModel.selectedPlace().value = AccountSdkPlace(
                        viewModel.selectedCountry(),
                        item,
                        null
                    )
                } else {
                    viewModel.selectProvince(item)
                    activity?.let {
                        val fragment = AccountSdkChooseCityFragment(item.cities)
                        it.supportFragmentManager.beginTransaction().apply {
                            replace(R.id.lly_body, fragment)
                            addToBackStack("city")
                            commit()
                        }
                    }
                }
            }
        }

        private fun bindCity(item: AccountSdkPlace.City, holder: PlaceViewHolder) {
            holder.titleView.text = item.name
            holder.arrowView.visibility = if (AccountSdkHelpUtil.isMdTopBarEnabled() || !AccountSdkHelpUtil.isArrowEnabled()) View.GONE
            else if (item.counties.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            holder.itemView.setOnClickListener {
                if (item.counties.isNullOrEmpty()) {
                    // Country and province are read from the view model's earlier selections, made
                    // as the user drilled down to this list.
                    viewModel.selectedPlace().value = AccountSdkPlace(
                        viewModel.selectedCountry(),
                        viewModel.selectedProvince(),
                        item
                    )
                } else {
                    viewModel.selectCity(item)
                    activity?.let {
                        val fragment = AccountSdkChooseCityFragment(item.counties)
                        it.supportFragmentManager.beginTransaction().apply {
                            replace(R.id.lly_body, fragment)
                            addToBackStack("county")
                            commit()
                        }
                    }
                }
            }
        }

        private fun bindCounty(item: AccountSdkPlace.County, holder: PlaceViewHolder) {
            holder.titleView.text = item.name
            // Counties are the last level, so no arrow is shown and every tap completes the pick
            // with all four levels.
            holder.arrowView.visibility = View.GONE
            holder.itemView.setOnClickListener {
                viewModel.selectedPlace().value = AccountSdkPlace(
                    viewModel.selectedCountry(),
                    viewModel.selectedProvince(),
                    viewModel.selectedCity(),
                    item
                )
            }
        }
    }

    /**
     * Looks up the title and arrow views once per holder, so binding only has to set text,
     * visibility and a click listener.
     */
    class PlaceViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = rootView.findViewById(R.id.tvw_item_title)
        val arrowView: ImageView = rootView.findViewById(R.id.ivw_arrow)
    }
}
