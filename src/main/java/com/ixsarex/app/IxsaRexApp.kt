/*
 * Runs the client holder's initialisation once per process, before any activity starts.
 */
package com.ixsarex.app

import android.app.Application
import com.ixsarex.app.data.SupabaseClientHolder

class IxsaRexApp : Application() {
    override fun onCreate() {
        super.onCreate()
        SupabaseClientHolder.init()
    }
}
