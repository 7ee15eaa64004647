package com.bumptech.glide.t.m;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class a {

    // 资源重置器回调
    public interface g_2<T> {
        void a(T object);
    }

    // 资源工厂回调
    public interface d_2<T> {
        T a();
    }

    // 带校验的资源池
    public interface f_2 {
        c_2 a();
    }

    /**
     * One shared no-op resetter; it holds no state, so emptyResetter() can hand the same instance out for any
     * element type.
     */
    private static final g_2<Object> EMPTY_RESETTER =
            new g_2<Object>() {
                @Override
                public void a(Object object) {
                    // Do nothing.
                }
            };
    // 是否继承f_2，只有实现了此类的资源才会去执行校验
    private static <T extends f_2> Pools.Pool<T> build(
            Pools.Pool<T> pool, d_2<T> factory) {
        // The only per-object step here is the f_2 flag toggling done in FactoryPool, so no reset action
        // is needed.
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pools.Pool<T> build(
            Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    // 获得一个空的资源重置器
    @SuppressWarnings("unchecked")
    private static <T> g_2<T> emptyResetter() {
        // The unchecked cast cannot fail at use, because the no-op never touches its argument.
        return (g_2<T>) EMPTY_RESETTER;
    }
    // 定义一个实现了f_2接口的资源池，赋予对象池中缓存的能力
    public static <T extends f_2> Pools.Pool<T> d(
            int size, d_2<T> factory) {
        return build(new Pools.SimplePool<T>(size), factory);
    }
    // 提供可复用的 list 支持，list 池的缓存能力，默认每个 Pool 最大支持 20 个 list 的缓存
    public static <T> Pools.Pool<List<T>> e() {
        return f(20);
    }

    public static <T> Pools.Pool<List<T>> f(int size) {
        return build(
                new Pools.SimplePool<List<T>>(size),
                new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                },
                new g_2<List<T>>() {
                    @Override
                    public void a(List<T> object) {
                        // Clearing before release keeps a later acquire() from getting a list that still
                        // holds old elements.
                        object.clear();
                    }
                });
    }

    // 具体的资源池工厂实现，内部采用组合模式，外部对此类调用实则是对内部的池进行操作
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final d_2<T> factory;
        private final Pools.Pool<T> pool;
        private final g_2<T> resetter;

        FactoryPool(
                Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // 缓存资源的接口
        @Override
        public boolean release(T instance) {
            // The flag and reset run even if the wrapped pool refuses the object; its boolean
            // result is returned unchanged.
            if (instance instanceof f_2) {
                ((f_2) instance).a().b(true);
            }
            resetter.a(instance);
            return pool.release(instance);
        }

        // 获取资源、如果池为空，则创建一个新的对象
        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.a();
                // 仅在开启 VERBOSE 日志时输出
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // result.getClass() assumes the factory never returns null.
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // 更新对象的校验器状态
            if (result instanceof f_2) {
                ((f_2) result).a().b(false);
            }
            // Reused and newly created objects both leave here with the f_2 flag set to false.
            return result;
        }
    }
}
