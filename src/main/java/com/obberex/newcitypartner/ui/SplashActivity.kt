package com.obberex.newcitypartner.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obberex.newcitypartner.R
import com.obberex.newcitypartner.utils.SharedPreferencesUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : RxAppCompatActivity() {

    // 启动页停留时间
    private val delayTime: Long = 1200
    private var splashJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The token is read once, before the wait. An empty one goes to login and any other to the
        // main screen.
        val userToken = SharedPreferencesUtil.getPreferStr("auth_token")
        // After 1200 ms the splash finishes on either path, so back does not return to it. Leaving
        // the splash before then (back) cancels the wait, and nothing is opened.
        splashJob = GlobalScope.launch {
            delay(delayTime)
            if(TextUtils.isEmpty(userToken)){
                val loginIntent = Intent(this@SplashActivity,LoginActivity::class.java)
                startActivity(loginIntent)
                finish()
            }else{
                val mainIntent = Intent(this@SplashActivity,MainActivity::class.java)
                startActivity(mainIntent)
                finish()
            }


        }

    }

    override fun onDestroy() {
        splashJob?.cancel()
        super.onDestroy()
    }
}
