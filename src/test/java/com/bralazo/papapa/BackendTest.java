package com.bralazo.papapa;

import com.bralazo.papapa.backend.Backend;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.junit.After;
import org.junit.Before;

/** A test against the backend replacement: freshly seeded before each test, stopped (and images released) after. */
public abstract class BackendTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}
