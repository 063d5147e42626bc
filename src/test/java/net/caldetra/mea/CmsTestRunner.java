package net.caldetra.mea;

import cms.CmsServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Runs the app under Robolectric against the stand-in CMS, which it starts on 127.0.0.1 before
 * the first test; the tests see the same CMS instance as the app.
 */
public class CmsTestRunner extends RobolectricTestRunner {

    public CmsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            CmsServer.startOnce();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("cms").build();
    }
}
