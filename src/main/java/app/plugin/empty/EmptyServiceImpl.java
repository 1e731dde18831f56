package app.plugin.empty;

import app.core.common.support.service.api.PlaceholderService;

import com.razerdp.annotations.modules.ServiceImpl;

/**
 * 空的服务实现
 */
@ServiceImpl
public class EmptyServiceImpl implements PlaceholderService {
}
