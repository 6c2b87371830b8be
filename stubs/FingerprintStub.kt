// Stands in for the device's fingerprint sensor, absent under Robolectric.
//
// Use: put both shadows on the test class (or in robolectric.properties as
// `shadows=stubs.FingerprintStub$Sensor,stubs.FingerprintStub$Prompt`):
//
//     @RunWith(RobolectricTestRunner::class)
//     @Config(shadows = [FingerprintStub.Sensor::class, FingerprintStub.Prompt::class])
//     class LoginTest { ... }
//
// Then androidx BiometricManager.canAuthenticate(...) answers BIOMETRIC_SUCCESS (an enrolled
// fingerprint), and every prompt the app's BiometricAuthenticator shows answers success at once, as if
// a finger had touched the sensor: after a click on "Unlock with fingerprint" and waitForIdle() the
// saved credentials are signed in. (androidx.biometric 1.1.0 on API 28+ shows the framework
// android.hardware.biometrics.BiometricPrompt through its BiometricFragment, which is what is shadowed.)
// The row only shows once credentials are saved, i.e. after one password sign-in on the same app.
package stubs

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object FingerprintStub {

    /** The framework BiometricManager: a fingerprint is present and enrolled. */
    @Implements(BiometricManager::class)
    class Sensor {
        @Implementation
        fun canAuthenticate(authenticators: Int): Int = BiometricManager.BIOMETRIC_SUCCESS
    }

    /** The framework BiometricPrompt: authentication succeeds as soon as it is asked for. */
    @Implements(BiometricPrompt::class)
    class Prompt {
        @Implementation
        fun authenticate(cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
            val result = BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
            executor.execute { callback.onAuthenticationSucceeded(result) }
        }
    }
}
