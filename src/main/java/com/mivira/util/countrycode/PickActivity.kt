package com.mivira.util.countrycode

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import unnamed.BaseActivity
import unnamed.CountryCode
import unnamed.R

/** Lists the countries and regions; a tap returns the chosen one as JSON under "country". */
class PickActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_country)
        findViewById<TextView>(R.id.tv_page_title).setText(R.string.country_pick_title)
        findViewById<TextView>(R.id.tv_page_back).setOnClickListener { finish() }
        CountryCode.init(this)
        val countries = CountryCode.getAll()
        val list = findViewById<ListView>(R.id.lv_countries)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries.map { "${it.name}  +${it.code}" })
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("country", countries[position].toJson()))
            finish()
        }
    }
}
