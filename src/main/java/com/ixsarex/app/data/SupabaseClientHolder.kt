package com.ixsarex.app.data

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.minimalConfig
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest

object SupabaseClientHolder {
    // The backend setting. By default it points at this machine, where the stand-in in stubs/ listens.
    const val SUPABASE_URL = "http://127.0.0.1:54321"
    const val SUPABASE_ANON_KEY = "local-anon-key"

    lateinit var client: SupabaseClient
        private set

    fun init() {
        if (::client.isInitialized) return
        client = createSupabaseClient(SUPABASE_URL, SUPABASE_ANON_KEY) {
            // The session lives in memory only.
            install(Auth) { minimalConfig() }
            install(Postgrest)
        }
    }
}
