// Stand-in for youth Banner 1.4's page transformers: the default one turns pages without an effect.
package com.youth.banner;

public class Transformer {
    public static Class<?> Default = DefaultTransformer.class;

    public static class DefaultTransformer {
    }
}
