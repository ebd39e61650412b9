/*
 * Runs each test in Robolectric's sandbox, with an instrumentation config built from the default
 * one but with org.apache.http excluded. Classes of that package then load from the ordinary test
 * classpath rather than from android-all.
 */
package galritra.solodev.com.spycameradetector;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with org.apache.http left to httpclient's own jar: android-all holds a few
 * classes of that package that clash with it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
