package android.view.ext.satellite;

/**
 * 用于确定每个子菜单起始 角度的接口
 */
public interface IDegreeProvider {

    /**
     *参数 复合卫星菜单中的子菜单索引
     * childCount 复合卫星菜单中的子菜单总数
     * 返回应该放在0到360之间的单位
     */
    float[] getDegrees(int index, float childCount);

}
