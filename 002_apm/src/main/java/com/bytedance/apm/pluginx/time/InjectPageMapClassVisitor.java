/*
 * Fills the page mapping tool at run time. In any method named initMap, it inserts at entry one
 * put call per entry of the context's page view id map. Each call passes the map key and the int
 * read from the matching R$id field, so the ids come from the app's compiled resources. All other
 * methods pass through unchanged.
 */
package com.bytedance.apm.pluginx.time;

import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import java.util.Map;
import java.util.function.BiConsumer;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public class InjectPageMapClassVisitor extends BaseClassVisitor {

    private Context context;
    private Map<String, String> routeMap;

    public InjectPageMapClassVisitor(Context context) {
        this.context = context;
        // The map is taken from the context when the visitor is built; its entries are read only
        // when initMap is visited.
        routeMap = context.getPageViewIdMap();
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String
            signature, String[] exceptions) {
        if ("initMap".equals(name)) {
            Logger.d("found initMap method");

            MethodVisitor methodVisitor = cv.visitMethod(access,
                    name,
                    descriptor, signature, exceptions);

            return new AdviceAdapter(Opcodes.ASM6, methodVisitor, access, name, descriptor) {

                @Override
                public void onMethodEnter() {
                    Logger.d("inject method enter");
                    routeMap.forEach(new BiConsumer<String, String>() {
                        @Override
                        public void accept(String key, String value) {

                            Logger.d("inject map, key: " + key + " , value: " + value);
                            mv.visitLdcInsn(key);

                            // For the value com.app.R.id.title, cutting after .R gives com.app.R,
                            // which becomes the class com/app/R$id, and the field is title; the
                            // class suffix is always $id.
                            String clazz = value.substring(0, value.lastIndexOf(".R.") + 2).replace(".", "/") + "$id";
                            String fieldName = value.substring(value.lastIndexOf(".") + 1);

                            Logger.d("clazz: " + clazz + " , field: " + fieldName);

                            mv.visitFieldInsn(Opcodes.GETSTATIC, clazz, fieldName, "I");

                            mv.visitMethodInsn(Opcodes.INVOKESTATIC, PageViewIdHandler.TOTAL_MAPPING_CLASS_NAME, "put", "(Ljava/lang/String;I)V", false);
                        }
                    });
                }
            };
        }

        return super.visitMethod(access, name, descriptor, signature, exceptions);
    }
}
