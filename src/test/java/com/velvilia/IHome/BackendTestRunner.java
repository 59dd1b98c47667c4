package com.velvilia.IHome;

import com.velvilia.stub.backend.Backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in: one server for the whole run, started before any
 * Application, and the app's server setting pointed at it. The tests share this class and the server.
 */
public class BackendTestRunner extends RobolectricTestRunner {
    public static final Backend backend = Backend.start();

    static {
        System.setProperty("ihome.baseUrl", backend.baseUrl());
    }

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.velvilia.stub.backend")
                .doNotAcquireClass(BackendTestRunner.class.getName())
                .build();
    }
}
