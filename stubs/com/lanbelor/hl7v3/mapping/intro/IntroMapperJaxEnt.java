package com.lanbelor.hl7v3.mapping.intro;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Stand-in for the host's JAXB-to-entity mapper: a new target whose properties take the values of
 * the source's properties of the same name and type.
 */
public class IntroMapperJaxEnt {

	public static Object map(Object source, Class<?> targetClass) throws Exception {
		Object target = targetClass.getDeclaredConstructor().newInstance();
		for (PropertyDescriptor to : Introspector.getBeanInfo(targetClass).getPropertyDescriptors()) {
			for (PropertyDescriptor from : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
				if (to.getWriteMethod() != null && from.getReadMethod() != null && from.getName().equals(to.getName())
						&& to.getPropertyType().isAssignableFrom(from.getPropertyType())) {
					to.getWriteMethod().invoke(target, from.getReadMethod().invoke(source));
				}
			}
		}
		return target;
	}
}
