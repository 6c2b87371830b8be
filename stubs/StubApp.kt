// Stands in for the device the app runs on: before the real app starts, it installs the keystore
// stand-in and starts the backend stand-in (seed data from stubs/seed.json, or -Dstub.seed), and
// points the app at it with the mivenex.baseUrl setting. Robolectric uses it as the application
// (src/test/resources/robolectric.properties), for the start launcher and the tests alike.
package stubs

import com.mivenex.customer.CustomerApp

class StubApp : CustomerApp() {
    override fun onCreate() {
        AndroidKeyStoreStub.install()
        backend?.stop()
        backend = BackendStub().also { System.setProperty("mivenex.baseUrl", it.start()) }
        super.onCreate()
    }

    companion object {
        /** The backend stand-in of the running app. */
        var backend: BackendStub? = null
    }
}
